/*
 * Tests FindSkuHelper, which serves as the argument to List.indexOf, and TimeCountDown, with
 * ShopRun.advance moving the clock in set steps.
 */
package com.lorrinor.mmtm.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrinor.mmtm.ShopRun;
import com.lorrinor.mmtm.module.classify.helper.FindSkuHelper;
import com.lorrinor.mmtm.module.classify.response.SkuPrice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The own helpers the goods detail and the countdown screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void findSkuHelperFindsTheSkuWithTheSameSpecKeys() {
        List<SkuPrice> skus = new Gson().fromJson("[{\"key\":\"101_105\",\"price\":9.9},{\"key\":\"102_105\",\"price\":12}]",
                new TypeToken<List<SkuPrice>>() { }.getType());
        // ArrayList.indexOf calls equals on the argument with each element, so the probe must
        // match an SkuPrice by its whole key: 102_105 gives index 1, while 102 alone gives -1.
        assertEquals(1, skus.indexOf(new FindSkuHelper("102_105")));
        assertEquals(-1, skus.indexOf(new FindSkuHelper("102")));
    }

    @Test
    public void timeCountDownTicksEachSecondThenCompletesAndStopsWhenDestroyed() {
        List<String> seen = new ArrayList<>();
        TimeCountDown.TimeCallback callback = new TimeCountDown.TimeCallback() {
            @Override
            public void onNext(int second) {
                seen.add("" + second);
            }

            @Override
            public void onComplete() {
                seen.add("done");
            }
        };
        TimeCountDown countDown = new TimeCountDown();
        // start reports the first value at once; the next comes a full second later, so nothing at
        // 999 ms and 2 at 1000 ms.
        countDown.start(3, callback);
        assertEquals(Arrays.asList("3"), seen);
        ShopRun.advance(999);
        assertEquals(Arrays.asList("3"), seen);
        ShopRun.advance(1);
        assertEquals(Arrays.asList("3", "2"), seen);
        // 5000 more ms bring 1 and then done, and nothing after done.
        ShopRun.advance(5000);
        assertEquals(Arrays.asList("3", "2", "1", "done"), seen);

        seen.clear();
        // The same instance is restarted after it completed.
        countDown.start(59, callback);
        // onDestroy stops the running countdown, so only the value start reported right away
        // remains.
        TimeCountDown.onDestroy(countDown);
        ShopRun.advance(5000);
        assertEquals(Arrays.asList("59"), seen);
    }
}

// Stand-in replacing ultra-ptr 1.0.11's PtrClassicFrameLayout (compiled over the aar's class of the same
// name): the same classic-header setup on the served PtrFrameLayout and PtrClassicDefaultHeader, plus the
// three setters the app's base fragment calls, which the served library lacks.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * The pull-to-refresh layout with the classic header. The three multiples only set what
 * PtrFrameLayout already offers:
 * <ul>
 * <li>setYOffsetMultiple(m): the header follows the finger's vertical travel divided by
 * m &times; the touch multiple (PtrFrameLayout's resistance; the served default is 1.7);</li>
 * <li>setXOffsetMultiple(m): the finger's horizontal travel, divided by m &times; the touch
 * multiple, is what the side-swipe test of disableWhenHorizontalMove compares (through the
 * PtrIndicator this layout installs);</li>
 * <li>setScaledTouchMultiple(f): multiplies both divisors (below 1 the layout follows the finger
 * more).</li>
 * </ul>
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private PtrClassicDefaultHeader mPtrClassicHeader;
    private final MultipleIndicator indicator = new MultipleIndicator();
    private float yOffsetMultiple;
    private float xOffsetMultiple = 1f;
    private float scaledTouchMultiple = 1f;

    /**
     * Unlike the library class, there is no (Context) or three-argument constructor.
     */
    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        mPtrClassicHeader = new PtrClassicDefaultHeader(getContext());
        setHeaderView(mPtrClassicHeader);
        addPtrUIHandler(mPtrClassicHeader);

        // The layout's own settings (from XML or defaults) move over to the new indicator.
        float resistance = getResistance();
        float ratio = getRatioOfHeaderToHeightRefresh();
        int keepHeader = getOffsetToKeepHeaderWhileLoading();
        setPtrIndicator(indicator);
        setResistance(resistance);
        setRatioOfHeaderHeightToRefresh(ratio);
        setOffsetToKeepHeaderWhileLoading(keepHeader);
        yOffsetMultiple = resistance;
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        if (mPtrClassicHeader != null) {
            mPtrClassicHeader.setLastUpdateTimeRelateObject(object);
        }
    }

    public void setYOffsetMultiple(int multiple) {
        yOffsetMultiple = multiple;
        applyMultiples();
    }

    public void setXOffsetMultiple(int multiple) {
        xOffsetMultiple = multiple;
        applyMultiples();
    }

    public void setScaledTouchMultiple(float multiple) {
        scaledTouchMultiple = multiple;
        applyMultiples();
    }

    private void applyMultiples() {
        setResistance(yOffsetMultiple * scaledTouchMultiple);
        indicator.xDivisor = xOffsetMultiple * scaledTouchMultiple;
    }

    private static class MultipleIndicator extends PtrIndicator {

        float xDivisor = 1f;

        @Override
        protected void processOnMove(float currentX, float currentY, float offsetX, float offsetY) {
            // The library's PtrIndicator leaves offsetX undivided; here it is divided too.
            setOffset(offsetX / xDivisor, offsetY / getResistance());
        }
    }
}

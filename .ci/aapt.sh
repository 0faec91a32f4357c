#!/usr/bin/env bash
# Unpacks the aar dependencies into the class folders and makes R classes and the resources package with
# Debian's aapt (run by Maven in generate-sources; see pom.xml).
set -e
base=$1; t=$2; framework=$3
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar-x"
res=(); pkgs=()
for aar in "$t"/aar/*.aar "$t"/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  x=$t/aar-x/$(basename "$aar" .aar)
  rm -rf "$x"; mkdir -p "$x"; unzip -q -o "$aar" -d "$x"
  case "$aar" in
    */aar-test/*) dest=$t/test-classes ;;
    *) dest=$t/classes
       [ -d "$x/res" ] && res+=(-S "$x/res")
       if [ -s "$x/R.txt" ]; then
         pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
       fi ;;
  esac
  [ -f "$x/classes.jar" ] && { unzip -qq -o "$x/classes.jar" -d "$dest" -x "META-INF/*" 2>/dev/null || [ $? = 11 ] || [ $? = 1 ]; }
done
# a stand-in in stubs/java that replaces an aar's class is compiled afresh over it
(cd "$base/stubs/java" && find . -name '*.java') | while read -r f; do rm -f "$t/classes/${f%.java}.class" "$t/classes/${f%.java}"\$*.class; done
extra=$(IFS=:; echo "${pkgs[*]}:com.ly.baselib")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.lorrinor.mmtm
PROPS

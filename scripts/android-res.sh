#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied into target/aar onto the class
# path, compiles src/main/res with Debian's aapt into R.java and the resource apk, and writes the
# file through which Robolectric finds the merged manifest and the resource apk.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar-x $T/generated-sources/r

# 1. AARs: classes.jar and libs/*.jar into target/classes (test scope into target/test-classes)
for aar in $(find $T/aar -name '*.aar' | sort); do
  name=$(basename "$aar" .aar)
  out=$T/aar-x/$name
  case "$aar" in */test/*) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
  if [ ! -f "$out/.done" ] || [ "$aar" -nt "$out/.done" ]; then
    rm -rf "$out"; mkdir -p "$out"
    unzip -q -o "$aar" -d "$out"
    touch "$out/.done"
  fi
  for jar in "$out/classes.jar" "$out"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d "$dest" \
      2> >(grep -v '^caution: excluded filename not matched' >&2)
  done
done

# 2. Resources and manifest (python: copies of library res with aapt v1's quirks mended, pins, merge)
python3 scripts/android-res.py "$T" "$FRAMEWORK"

# 3. Robolectric's binary resources
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/$T/android/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=mo.org.ugamm.app
PROPS

#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied into target/aar and
# target/aar-test, puts their classes on the class paths, makes R with Debian's aapt and writes
# what Robolectric reads to find the app's resources, manifest and assets.
set -euo pipefail
cd "$1"
t="$PWD/target"
rm -rf "$t/aar-unpacked"
mkdir -p "$t/aar-unpacked" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
packages=()
for aar in "$t"/aar/*.aar; do
    dir="$t/aar-unpacked/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$t/classes"; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
# Test-scope AARs that Robolectric brings (androidx.test): their classes go to the test class path.
for aar in "$t"/aar-test/*.aar; do
    if [ ! -f "$t/aar/$(basename "$aar")" ]; then
        dir="$t/aar-unpacked/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$dir"
        unzip -qo "$dir/classes.jar" -d "$t/test-classes"
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$t/generated-sources/r" -F "$t/theboyzlyrics.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$t/theboyzlyrics.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.taltatec.theboyzlyrics
PROPERTIES

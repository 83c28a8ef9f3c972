#!/bin/bash
# Unpacks the AAR libraries that Maven copied to target/aars, puts their classes on the class
# path (target/classes), compiles the app's and the libraries' resources with Debian's aapt,
# which writes R, and tells Robolectric where the compiled resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p target/aar target/classes target/generated-sources/r

res_args=(-S src/main/res)
packages=()
for aar in target/aars/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes -x 'META-INF/*'
        done
    fi
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I "$framework" -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$extra"

mkdir -p target/classes/com/android/tools
cat > target/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/target/resources.ap_
android_custom_package=com.fenrato.MobilePrayers
PROPS

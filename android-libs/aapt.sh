#!/bin/bash
# Compiles the app's resources with the AARs' ones (unpacked by unpack-aars.sh) using Debian's
# aapt: R.java for the app and each library package, the resource table for Robolectric, and the
# test_config.properties through which Robolectric finds them.
set -e
cd "$(dirname "$0")/.."
libs=android-libs/target
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
res=()
while read -r dir; do res+=(-S "$dir"); done < $libs/aar-res-dirs.txt
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -J target/generated-sources/r --extra-packages "$(cat $libs/extra-packages.txt)" \
    -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.tellaren.nextflick
PROPS

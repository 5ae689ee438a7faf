#!/bin/bash
# Run by Maven before compiling. Maven puts no AAR on a class path: this unpacks the AARs it copied,
# puts their classes on the class path, and links the app's resources with theirs through Debian's
# aapt into R.java and the resource apk that Robolectric reads through test_config.properties.
set -e
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/assets"
res=(-S src/main/res)
for aar in "$T"/aars/*.aar "$T"/test-aars/*.aar; do
    dir="$T/aar/$(basename "$aar" .aar)"
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    classes="$T/classes"
    case "$aar" in */test-aars/*) classes="$T/test-classes" ;; esac
    unzip -qo "$dir/classes.jar" -d "$classes"
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.v7.cardview:android.support.coordinatorlayout:android.support.compat:com.bumptech.glide
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.ralviria.gallery1
PROPS

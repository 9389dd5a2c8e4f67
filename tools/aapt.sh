#!/bin/sh
# Run by the build (generate-sources): unpacks the AARs that Maven copied to target/aar, puts
# their classes in target/classes, and has Debian's aapt make R (target/r) and the resources
# that Robolectric reads (target/resources.ap_). jar adds the assets with an entry for each
# folder, which Robolectric needs to list an asset folder's subfolders.
set -e
cd target
res="" pkgs=""
for aar in aar/*.aar; do
    dir=unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d classes
    [ ! -d "$dir/res" ] || res="$res -S $dir/res"
    [ ! -s "$dir/R.txt" ] || pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
mkdir -p r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J r -F resources.ap_ --extra-packages "${pkgs#:}"
jar -u -M -0 -f resources.ap_ -C ../src/main assets

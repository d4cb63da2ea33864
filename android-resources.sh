#!/usr/bin/env bash
# Run by Maven (generate-sources) after the AARs are copied to target/aar: puts their classes on
# the class path (target/classes) and builds R and target/resources.ap_ with Debian's aapt from
# src/main/res, every AAR's res/ and all assets.
set -euo pipefail
cd "$(dirname "$0")"
out=target
rm -rf $out/aar-x $out/assets $out/generated-sources/r
mkdir -p $out/aar-x $out/assets $out/generated-sources/r $out/classes
cp -r src/main/assets/. $out/assets/
res=()
packages=()
for aar in $out/aar/*.aar; do
    dir=$out/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $out/classes
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." $out/assets/
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A $out/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $out/generated-sources/r -F $out/resources.ap_

#!/usr/bin/env bash
# Android build steps Maven has no plugin for here: unpacks the support-library AARs (their classes go into
# target/classes, test-scope AARs into target/test-classes), runs aapt over the app's and the AARs' resources to
# make R and the resource package, and points Robolectric at that package.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
# every R package the sources import
packages=com.base.common:com.brinelin.imageeditlibrary:com.telvivo.photolib:image.beauty.com.imagebeauty
packages=$packages:image.beauty.com.colordemo:com.melvozo.squarephoto:com.mibenex.blurphoto
packages=$packages:com.calvofen.splash.colorsplash:com.garnolia.ad:com.midalia.singleselector:com.midalia.common
packages=$packages:com.lanbetec.editimagesingleselector

mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=()
unpack() { # $1 aar folder, $2 classes folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -d "$2" -x 'META-INF/*' >/dev/null || [ $? -eq 11 ] # 11: the jar has no META-INF
    done
    if [ "$2" = "$target/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
  done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" "${assets[@]}" -I "$framework" -J "$target/generated-sources/r" -F "$target/app.ap_" \
  --custom-package com.abeauty.camerwzl --extra-packages "$packages"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CFG
android_resource_apk=$target/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.abeauty.camerwzl
CFG

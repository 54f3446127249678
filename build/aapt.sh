#!/bin/sh
# usage: build/aapt.sh AAR_DIR OUT_DIR
# R classes for the app, for the library packages of this tree that use an R of their own, and for every AAR.
set -e
aar=$1; out=$2; S=""; P="com.synedex.update:com.galmero.common"
# aapt (v1) reads older resource XML: rewrite the two newer forms that the AARs use
find "$aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"/>#<item name="\1" type="id"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
for d in "$aar"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  [ -d "$d/res" ] && S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S --extra-packages "$P" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" $( [ -d src/main/assets ] && echo -A src/main/assets ) -F "$out/resources.ap_"

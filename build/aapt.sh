#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar into target/classes and makes every R with aapt
# (com.obravia.ana.R and each AAR's R) from src/main/res, the AARs' res and the manifest.
set -e
mkdir -p target/classes target/generated-sources/r
cd target/aar
RES=""
# the PullToRefresh stand-in (stubs/java) reads its ids through its own R
PACKAGES="com.handmark.pulltorefresh.library"
for a in *.aar; do
  n=${a%.aar}
  if [ ! -d "$n" ] || [ "$a" -nt "$n" ]; then
    rm -rf "$n" && mkdir "$n" && (cd "$n" && unzip -qo "../$a")
    find "$n/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"[ ]*/>|<item type="id" name="\1"/>|g' {} + 2>/dev/null || true
    touch "$n"
  fi
  for j in "$n/classes.jar" "$n"/libs/*.jar; do
    [ -f "$j" ] && (cd ../classes && unzip -qo "../aar/$j")
  done
  if [ -d "$n/res" ] && [ -n "$(ls -A "$n/res")" ]; then
    RES="$RES -S $n/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$n/AndroidManifest.xml" | head -1)
    PACKAGES="$PACKAGES${PACKAGES:+:}$p"
  fi
done
ASSETS=""
[ -d ../../src/main/assets ] && ASSETS="-A ../../src/main/assets"
aapt package -f -m --auto-add-overlay --extra-packages "$PACKAGES" \
  -M ../../src/main/AndroidManifest.xml -S ../../src/main/res $RES $ASSETS \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J ../generated-sources/r -F ../resources.ap_

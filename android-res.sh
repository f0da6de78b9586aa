#!/bin/sh
# Unpacks the aar libraries into the build and has Debian's aapt make R for the app
# (com.telvolio.kwvfknl.R), for each library, and for com.momo.fw (a replacement in stubs/
# whose R the code imports), plus the resource package Robolectric reads.
set -e
T=target; mkdir -p $T/classes $T/generated-sources/r $T/aar
extra="com.momo.fw"; libres=""
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar/$n; rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "../../../$a")
  [ -f "$d/classes.jar" ] && (cd $T/classes && jar xf "../aar/$n/classes.jar")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    libres="$libres -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    extra="$extra:$p"
  fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $libres --extra-packages "$extra" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_

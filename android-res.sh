#!/bin/sh
# Puts each AAR's classes on the class path and links the app's and the AARs' resources and
# assets with aapt into R classes and target/app.apk, which Robolectric loads.
set -e
cd target
rm -rf aar gen && mkdir -p aar gen classes test-classes/com/android/tools
RES= PKGS=
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    RES="$RES -S $d/res"
  fi
  [ -s "$d/R.txt" ] && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res $RES -A ../src/main/assets \
  --extra-packages "${PKGS#:}" -J gen -F app.apk
javac -nowarn -d classes $(find gen -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/../src/main/AndroidManifest.xml" "$PWD/app.apk" > test-classes/com/android/tools/test_config.properties

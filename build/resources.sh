#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt: generates R for com.norrevik.fabi and for the
# AARs whose resources the app uses, and the resource APK that Robolectric reads, with the app's
# assets (src/main/assets) packed in it.
# Called by Maven (generate-sources) after the AARs are copied into target/aar-files/: unpacks
# each into target/aar/<name>/ and its classes (classes.jar, libs/*.jar) into target/classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/aar-res" "$T/generated-sources/r" "$T/classes"
for f in "$T"/aar-files/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
  done
done
args=()
for d in "$T"/aar/*/; do
  n=$(basename "$d")
  [ -d "$d/res" ] || continue
  # aapt 10 knows neither API 31's android:lStar nor the <id name="x"/> short form.
  cp -r "$d/res" "$T/aar-res/$n"
  { grep -rlE 'android:lStar|<id name=' "$T/aar-res/$n" || true; } | xargs -r sed -i -E \
    -e '/<attr name="android:lStar"\/>/d' -e 's/ *android:lStar="[^"]*"//g' \
    -e 's/<id name="([^"]*)"\/>/<item type="id" name="\1"\/>/g'
  python3 build/fix-aar-res.py "$T/aar-res/$n"
  args+=(-S "$T/aar-res/$n")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_" \
  -J "$T/generated-sources/r" --output-text-symbols "$T"
python3 build/library-r.py "$T/R.txt" "$T/generated-sources/r" "$T"/aar/*/
python3 build/lstar-r.py "$T/generated-sources/r"

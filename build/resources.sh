#!/usr/bin/env bash
# Build step (called by pom.xml in generate-sources): unpacks the AARs that Maven copied, puts their
# classes on the class path (jetifying the few that still name android.support), and links the app's
# and the libraries' resources with Debian's aapt into R classes and the resource apk Robolectric reads.
set -euo pipefail
B=$1 FW=$2
cd "$(dirname "$0")/.."
ex=$B/aar-x; gen=$B/generated-sources/r
rm -rf "$ex" "$gen"; mkdir -p "$ex" "$gen" "$B/classes" "$B/test-classes"
res=(-S src/main/res); pkgs=()
for kind in aar aar-test; do
  out=$B/classes; [ "$kind" = aar-test ] && out=$B/test-classes
  for a in "$B/$kind"/*.aar; do
    [ -f "$a" ] || continue
    # the test scope holds the runtime AARs too: only the test-only ones go to test-classes
    [ "$kind" = aar-test ] && [ -f "$B/aar/$(basename "$a")" ] && continue
    d=$ex/$kind/$(basename "$a" .aar); mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out" ; done
    [ "$kind" = aar ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt v1 reads neither <id name=.../> in values nor format= on android: attributes
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
      res+=(-S "$d/res")
      pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
# SmartRefreshLayout 2.x still names android.support classes: remap them to androidx
cp=$(ls "$B"/tools/*.jar | tr "\n" :)
java -cp "$cp" build/Jetify.java "$B/classes/com/scwang"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" "${res[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$gen" -F "$B/memo.ap_"

#!/usr/bin/env bash
# Android resource + AAR step of the Maven build (exec-maven-plugin, generate-sources), after
# maven-dependency-plugin has copied the AARs to target/aar/{main,all}:
#   1. unzips every AAR's classes.jar (and libs/*.jar) into target/classes;
#   2. runs Debian's aapt over src/main/res, src/main/res-ad and every runtime AAR's res ->
#      R.java for com.welveno.android.humming + com.welveno.android.ad, R.txt, target/app-resources.ap_;
#   3. writes each library's R.java from its own R.txt with the final ids;
#   4. writes com/android/tools/test_config.properties for Robolectric into target/test-classes.
set -euo pipefail
BASE=$1 TARGET=$2 FRAMEWORK=$3
APP_PKG=com.welveno.android.humming
command -v unzip >/dev/null || { echo "build-res.sh: no unzip; run: apt-get install -y unzip" >&2; exit 1; }
command -v aapt >/dev/null || { echo "build-res.sh: no aapt; run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "build-res.sh: no framework $FRAMEWORK" >&2; exit 1; }

EX=$TARGET/aar/exploded GEN_APP=$TARGET/generated-sources/r-app GEN_LIB=$TARGET/generated-sources/r-lib SYM=$TARGET/r-symbols
rm -rf "$EX" "$GEN_APP" "$GEN_LIB" "$SYM"
mkdir -p "$EX" "$GEN_APP" "$GEN_LIB" "$SYM/pkgs" "$SYM/res/values" "$TARGET/classes" "$TARGET/test-classes/com/android/tools"

for aar in "$TARGET"/aar/all/*.aar; do
  d=$EX/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$TARGET/classes"; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d "$TARGET/classes"; fi; done
done

RES=(-S "$BASE/src/main/res" -S "$BASE/src/main/res-ad")
for aar in "$TARGET"/aar/main/*.aar; do
  d=$EX/$(basename "$aar" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    # aapt (1) predates two aapt2-era forms in AAR values: <id name=".."/> and a format on android: attrs
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  fi
  pkg=$(grep -o ' package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && [ -s "$d/R.txt" ]; then cat "$d/R.txt" >> "$SYM/pkgs/$pkg"; fi
done
# aapt (1) rejects forward references (@id/x before the @+id/x in a file): declare every id up front
{ echo '<resources>'
  for r in "${RES[@]}"; do [ "$r" = -S ] || grep -rhoE '@\+?id/[A-Za-z0-9_]+' "$r" --include='*.xml' || true; done \
    | sed -E 's#@\+?id/##' | sort -u | sed -E 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$SYM/res/values/ids.xml"
RES+=(-S "$SYM/res")
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" -I "$FRAMEWORK" \
  -J "$GEN_APP" --extra-packages com.welveno.android.ad --output-text-symbols "$SYM" -F "$TARGET/app-resources.ap_"

for f in "$SYM"/pkgs/*; do
  pkg=$(basename "$f")
  out=$GEN_LIB/$(echo "$pkg" | tr . /)/R.java
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    NR == FNR { final[$2 " " $3] = $0; next }
    !(($2 " " $3) in final) || seen[$2 " " $3]++ { next }
    {
      line = final[$2 " " $3]; split(line, w, " ")
      if (w[1] == "int[]") decl = "public static final int[] " w[3] " = " substr(line, index(line, "{")) ";"
      else decl = "public static final int " w[3] " = " w[4] ";"
      if (!(w[2] in body)) order[++n] = w[2]
      body[w[2]] = body[w[2]] "    " decl "\n"
    }
    END {
      print "package " pkg ";"
      print "public final class R {"
      for (i = 1; i <= n; i++) { print "  public static final class " order[i] " {"; printf "%s", body[order[i]]; print "  }" }
      print "}"
    }' "$SYM/R.txt" "$f" > "$out"
done

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOP
android_resource_apk=$TARGET/app-resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
EOP
echo "build-res.sh: $(ls "$TARGET"/aar/all/*.aar | wc -l) AARs, $(ls "$SYM"/pkgs | wc -l) library R classes"

#!/usr/bin/env bash
# Android glue for a plain Maven build (run by maven-antrun-plugin with cwd = project basedir).
#   android-res.sh main : unzip compile-scope AARs (target/aars/main-files/*.aar, copied there by
#                         maven-dependency-plugin) and their classes.jar into target/classes;
#                         aapt v1 -> target/resources.ap_ + R.java of every library package
#                         (target/generated-sources/r); checks the committed app R.java ids.
#   android-res.sh test : same for test-scope AARs into target/test-classes; test manifest
#                         (+ ComponentActivity from ui-test-manifest) -> target/resources-test.ap_;
#                         writes target/test-classes/com/android/tools/test_config.properties.
set -euo pipefail
MODE=${1:?main|test}
BASE=$(pwd)
T=$BASE/target
APP_PKG=com.lanvavex.habits
APP_R=src/main/java/${APP_PKG//.//}/R.java
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

# Make AAR resources (written for aapt2) acceptable to aapt v1.
fix_res() {
  local r=$1/res
  [ -d "$r" ] || return 0
  # aapt2 shorthand <id name="x"/> -> <item type="id" name="x"/> (activity, core-viewtree, lifecycle, savedstate)
  find "$r" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
}

# Debian's framework-res.apk is API 29, but AARs reference newer framework attributes (core 1.16's
# <declare-styleable name="ColorStateListItem"> lists android:lStar, API 31). Build a tiny extra
# "android" package (aapt -x, package id 0x01) that declares each missing attr with its real public id,
# read from android.R$attr of the android-all jar we compile against, and link with both (-I ... -I ...).
framework_extra() {
  local out=$T/framework-extra names have missing n id
  FW_ARGS=(-I "$FRAMEWORK_RES")
  names=$( { grep -rhoE '<(attr|item) name="android:[A-Za-z_]+"' "$T"/aars/main/*/res 2>/dev/null
             grep -rhoE 'android:[A-Za-z_]+=' "$T"/aars/main/*/res src/main/AndroidManifest.xml 2>/dev/null; } |
           sed -E 's/.*android:([A-Za-z_]+).*/\1/' | sort -u)
  have=$(aapt dump resources "$FRAMEWORK_RES" | sed -n 's/.*spec resource 0x0101[0-9a-f]* android:attr\/\([A-Za-z_]*\):.*/\1/p' | sort -u)
  missing=$(comm -23 <(echo "$names") <(echo "$have"))
  [ -n "$missing" ] || return 0
  rm -rf "$out"; mkdir -p "$out/res/values"
  javap -constants -cp "${ANDROID_ALL_JAR:?}" 'android.R$attr' > "$out/R-attr.txt"
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    for n in $missing; do
      id=$(sed -n "s/.* int $n = \([0-9]*\);/\1/p" "$out/R-attr.txt")
      if [ -z "$id" ]; then echo "android-res: android:$n is in no framework" >&2; continue; fi
      echo "  <attr name=\"$n\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>"
      printf '  <public type="attr" name="%s" id="0x%08x"/>\n' "$n" "$id"
    done; echo '</resources>'; } > "$out/res/values/attrs.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$out/AndroidManifest.xml"
  aapt package -f -x -M "$out/AndroidManifest.xml" -S "$out/res" -F "$out/framework-extra.apk"
  FW_ARGS+=(-I "$out/framework-extra.apk")
  echo "android-res: framework attrs added for aapt: $(echo $missing)"
}

# Unzip every $1-files/*.aar into $1/<name>/ and its classes.jar (+ libs/*.jar) into $2; once per AAR.
unpack_aars() {
  local aars=$1 out=$2 d j f
  mkdir -p "$out" "$aars"
  for f in "$aars"-files/*.aar; do
    [ -f "$f" ] || continue
    d="$aars/$(basename "$f" .aar)"
    [ -d "$d" ] && continue
    rm -rf "$d.tmp"; mkdir -p "$d.tmp"
    unzip -qo "$f" -d "$d.tmp"; fix_res "$d.tmp"; mv "$d.tmp" "$d"
  done
  for d in "$aars"/*/; do
    [ -e "$d.classes-done" ] && continue
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$out"
    done
    rm -rf "$out/module-info.class" "$out/META-INF/versions" "$out"/META-INF/*.SF "$out"/META-INF/*.RSA "$out"/META-INF/*.DSA
    touch "$d.classes-done"
  done
}

# aapt with stderr filtered: linking against framework-res.apk + framework-extra.apk (same package id 0x01,
# different attr entry counts) makes aapt print harmless "ResourceType W ... entryCount" lines by the dozen
run_aapt() {
  local rc=0
  aapt "$@" 2> "$T/aapt.err" || rc=$?
  grep -vE '^ResourceType W .*(entry count inconsistent|is beyond type entryCount)' "$T/aapt.err" >&2 || true
  return $rc
}

# -S arguments: app res first (wins), then every compile-scope AAR's res (overlays)
res_args() {
  local d
  RES_ARGS=(-S "$T/app-res")
  for d in "$T"/aars/main/*/; do
    if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then RES_ARGS+=(-S "${d}res"); fi
  done
}

if [ "$MODE" = main ]; then
  unpack_aars "$T/aars/main" "$T/classes"

  GEN=$T/generated-sources/r
  STAMP=$T/android-res.stamp
  # skip aapt when nothing it reads changed since the last run (new AARs show up in target/aars/main)
  if [ -f "$STAMP" ] && [ -f "$T/resources.ap_" ] && \
     [ -z "$(find src/main/res src/main/AndroidManifest.xml "$APP_R" "$T/aars/main" -maxdepth 1 -newer "$STAMP" 2>/dev/null | head -1)" ]; then
    echo "android-res: up to date"; exit 0
  fi
  rm -rf "$GEN" "$T/app-res" "$T/r-txt"; mkdir -p "$GEN" "$T/app-res/values" "$T/r-txt"

  # app res + values/public.xml generated from the committed R.java, so that aapt keeps its ids
  HAVE_RES=0
  if [ -d src/main/res ]; then
    HAVE_RES=1
    cp -r src/main/res/. "$T/app-res/"
    # R field names have '.' turned into '_' (style Theme.MyApplication -> Theme_MyApplication):
    # map them back using the style names that the app's values files declare
    { grep -rhoE '<style +name="[^"]+"' src/main/res --include='*.xml' 2>/dev/null || true; } | \
      sed -E 's/.*name="([^"]+)"/\1/' | sort -u > "$T/app-res-styles.txt"
    awk -v styles="$T/app-res-styles.txt" '
      BEGIN {
        print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>"
        while ((getline s < styles) > 0) { k=s; gsub(/\./,"_",k); style[k]=s }
      }
      /public static final class [a-z_]+ \{/ { t=$5 }
      /public static (final )?int [A-Za-z0-9_]+ *= *[0-9]+;/ {
        line=$0; sub(/.*int /,"",line); split(line,kv,/ *= */); id=kv[2]; sub(/;.*/,"",id); n=kv[1]
        if (t == "style" && (n in style)) n=style[n]
        printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t, n, id
        # aapt v1 checks <public> before layouts create their @+id/ ids: declare ids explicitly
        if (t == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", n
      }
      END { print "</resources>" }' "$APP_R" > "$T/app-res/values/public.xml"
  else
    echo "android-res: WARNING no src/main/res: app R ids not pinned/checked"
    printf '<?xml version="1.0" encoding="utf-8"?>\n<resources/>\n' > "$T/app-res/values/empty.xml"
  fi

  # packages that need an R class: every AAR with a non-empty R.txt, except the app's own and
  # packages whose R.java is committed under src/main/java (e.g. androidx/viewpager/R.java)
  pkgs=()
  for d in "$T"/aars/main/*/; do
    if [ -s "${d}R.txt" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
      [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && [ ! -f "src/main/java/${p//.//}/R.java" ] && pkgs+=("$p")
    fi
  done
  extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

  res_args
  framework_extra
  run_aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" "${FW_ARGS[@]}" \
    -F "$T/resources.ap_" -J "$GEN" --output-text-symbols "$T/r-txt" \
    --extra-packages "$extra" --non-constant-id

  # the committed R.java stays the app's R class: check its ids against aapt's, then drop aapt's copy
  gen_r="$GEN/${APP_PKG//.//}/R.java"
  if [ $HAVE_RES = 1 ]; then
    bad=$(awk '
      FNR==1 { f++ }
      /public static final class [a-z_]+ \{/ { t=$5 }
      /public static (final )?int [A-Za-z0-9_]+ *= *(0x)?[0-9a-fA-F]+;/ {
        line=$0; sub(/.*int /,"",line); split(line,kv,/ *= */); v=kv[2]; sub(/;.*/,"",v)
        if (v ~ /^0x/) { h=tolower(substr(v,3)); n=0; for (i=1;i<=length(h);i++) n=n*16+index("0123456789abcdef",substr(h,i,1))-1; v=n }
        if (f==1) want[t"/"kv[1]]=v; else got[t"/"kv[1]]=v
      }
      END { for (k in want) if (got[k] != want[k]) printf "%s want %d got %s\n", k, want[k], got[k] }' "$APP_R" "$gen_r")
    if [ -n "$bad" ]; then echo "android-res: committed R ids differ from aapt's:"; echo "$bad"; exit 1; fi
  fi
  rm -f "$gen_r"
  touch "$STAMP"
  echo "android-res: $(grep -c . "$T/r-txt/R.txt") resources, R for ${#pkgs[@]} library packages"
else
  unpack_aars "$T/aars/test" "$T/test-classes"
  # Robolectric (binary resources) reads the manifest compiled into the resource APK: build a test APK
  # whose manifest also declares the activities of ui-test-manifest (ComponentActivity, for
  # createComposeRule()).
  mkdir -p "$T/test-manifest" "$T/test-classes/com/android/tools"
  for d in "$T"/aars/test/ui-test-manifest-*/; do
    [ -f "${d}AndroidManifest.xml" ] && sed -n '/<application>/,/<\/application>/p' "${d}AndroidManifest.xml" | sed '1d;$d'
  done > "$T/test-manifest/inject.xml"
  awk -v inj="$T/test-manifest/inject.xml" '/<\/application>/ { while ((getline l < inj) > 0) print l } { print }' \
    src/main/AndroidManifest.xml > "$T/test-manifest/AndroidManifest.xml"
  if [ ! -f "$T/resources-test.ap_" ] || [ "$T/resources.ap_" -nt "$T/resources-test.ap_" ] || \
     ! cmp -s "$T/test-manifest/AndroidManifest.xml" "$T/test-manifest/AndroidManifest.xml.last"; then
    res_args
    FW_ARGS=(-I "$FRAMEWORK_RES"); [ -f "$T/framework-extra/framework-extra.apk" ] && FW_ARGS+=(-I "$T/framework-extra/framework-extra.apk")
    run_aapt package -f --auto-add-overlay --no-version-vectors \
      -M "$T/test-manifest/AndroidManifest.xml" "${RES_ARGS[@]}" "${FW_ARGS[@]}" -F "$T/resources-test.ap_"
    cp "$T/test-manifest/AndroidManifest.xml" "$T/test-manifest/AndroidManifest.xml.last"
  fi
  cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$T/test-manifest/AndroidManifest.xml
android_resource_apk=$T/resources-test.ap_
android_custom_package=$APP_PKG
EOF
fi

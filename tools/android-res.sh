#!/usr/bin/env bash
# Android half of the Maven build; maven-antrun-plugin runs it in generate-sources.
#
# Input: target/aar-main.path and target/aar-all.path, written by maven-dependency-plugin:build-classpath
# (includeTypes=aar), that is every AAR of the runtime resp. test class path in Maven's resolution order.
#  1. unzip each AAR once into target/aar/<group-tail>.<artifact>-<version>/ and fix its res for aapt v1;
#     its classes.jar (+ libs/*.jar) go into target/classes (main AARs) or target/test-classes
#     (AARs only on the test class path, e.g. androidx.test:monitor that Robolectric brings),
#     so kotlinc, javac and surefire all see them without any class-path plumbing.
#  2. one aapt (v1, Debian) run over src/main/res + every AAR's res and assets:
#       target/generated-sources/r/<app package>/R.java      every merged resource, final ids
#       target/resources.ap_                                 binary resources + assets (Robolectric)
#       target/r-txt/R.txt                                   the merged symbol table
#  3. per library package that has resources: an R class holding only the symbols that library
#     declares (its own R.txt), with the final ids; AAR classes reference these fields at run time.
#
# Usage: android-res.sh <basedir> <builddir> <classes-dir> <test-classes-dir> <framework-res.apk>
set -euo pipefail

BASEDIR="$1"
BUILD="$2"
CLASSES="$3"
TEST_CLASSES="$4"
FRAMEWORK="$5"

MAIN_LIST="$BUILD/aar-main.path"
ALL_LIST="$BUILD/aar-all.path"
GEN="$BUILD/generated-sources/r"
GEN_TEST="$BUILD/generated-test-sources/r"
APK="$BUILD/resources.ap_"

command -v aapt  >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip missing: apt-get install unzip" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

# Resources are written for aapt2; rewrite (in our unpacked/staged copies only) what aapt v1 rejects:
#  - values: <id name="x"/>                       -> <item type="id" name="x"/>  (lifecycle 2.6, savedstate 1.2)
#  - values: <attr format=".." name="android:x"/> -> <attr name="android:x"/>    (constraintlayout 2.1: "already defined")
#  - other XML: "@id/x" -> "@+id/x"   (aapt v1 rejects forward references to ids declared later; material 1.4)
#  - res/navigation*/ -> res/xml*/ and @navigation/ -> @xml/   (aapt v1 has no "navigation" type: R.xml.* instead)
fix_res_for_aapt1() {
  local res="$1" d t
  [ -d "$res" ] || return 0
  for d in "$res"/navigation*; do
    [ -d "$d" ] || continue
    t="$res/xml${d##*/navigation}"
    mkdir -p "$t"; mv "$d"/* "$t"/; rmdir "$d"
  done
  find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id( +)name=#<item type="id"\1name=#g' \
    -e 's#</id>#</item>#g' \
    -e 's#<attr +format="[^"]*" +name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr +name="(android:[^"]*)" +format="[^"]*"#<attr name="\1"#g' \
    -e 's#@navigation/#@xml/#g'
  find "$res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -E \
    -e 's#"@id/#"@+id/#g' \
    -e 's#@navigation/#@xml/#g'
}

read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | grep '\.aar$' || true; }

# explode <aar file> <classes dir>; prints the unpack dir
explode() {
  local f="$1" cls="$2" g name dst j
  g=$(basename "$(dirname "$(dirname "$(dirname "$f")")")")   # last segment of the groupId
  name="$g.$(basename "$f" .aar)"
  dst="$BUILD/aar/$name"
  if [ ! -d "$dst" ] || [ "$f" -nt "$dst" ]; then
    rm -rf "$dst"; mkdir -p "$dst"
    unzip -q -o "$f" -d "$dst" >&2
    fix_res_for_aapt1 "$dst/res"
  fi
  mkdir -p "$cls"
  for j in "$dst/classes.jar" "$dst"/libs/*.jar; do
    [ -f "$j" ] || continue
    # (unzip prints a "caution" for every -x pattern a jar does not contain; exit code stays 0)
    unzip -q -o "$j" -d "$cls" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' >/dev/null
  done
  echo "$dst"
}

manifest_pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP_PKG=$(manifest_pkg "$BASEDIR/src/main/AndroidManifest.xml")

mapfile -t MAIN_AARS < <(read_list "$MAIN_LIST")
mapfile -t ALL_AARS  < <(read_list "$ALL_LIST")
declare -A is_main=()
for f in "${MAIN_AARS[@]}"; do is_main[$f]=1; done

res_args=()
asset_args=()
declare -A lib_rtxt=()    # library package -> its R.txt files (several AARs may share one package)
declare -A lib_test=()    # library package -> 1 if it comes only from test AARs

# The app's res come first: for aapt v1 the first -S wins on a clash. They are compiled from a
# staged copy (target/res-app) that got the same aapt v1 rewrites as the libraries.
if [ -d "$BASEDIR/src/main/res" ]; then
  rm -rf "$BUILD/res-app"; cp -r "$BASEDIR/src/main/res" "$BUILD/res-app"
  fix_res_for_aapt1 "$BUILD/res-app"
  res_args+=(-S "$BUILD/res-app")
fi
[ -d "$BASEDIR/src/main/assets" ] && asset_args+=(-A "$BASEDIR/src/main/assets")

# Libraries in Maven's resolution order (direct dependencies first), main AARs before test-only ones.
ordered=("${MAIN_AARS[@]}")
for f in "${ALL_AARS[@]}"; do [ -n "${is_main[$f]:-}" ] || ordered+=("$f"); done

for f in "${ordered[@]}"; do
  if [ -n "${is_main[$f]:-}" ]; then lib=$(explode "$f" "$CLASSES"); test_only=""
  else lib=$(explode "$f" "$TEST_CLASSES"); test_only=1; fi
  [ -f "$lib/AndroidManifest.xml" ] || continue
  pkg=$(manifest_pkg "$lib/AndroidManifest.xml")
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then res_args+=(-S "$lib/res"); fi
  if [ -d "$lib/assets" ] && [ -n "$(ls -A "$lib/assets")" ]; then asset_args+=(-A "$lib/assets"); fi
  # a library needs an R class iff it declares resources (non-empty R.txt)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && [ -s "$lib/R.txt" ]; then
    lib_rtxt[$pkg]="${lib_rtxt[$pkg]:-} $lib/R.txt"
    if [ -n "$test_only" ]; then lib_test[$pkg]="${lib_test[$pkg]:-1}"; else lib_test[$pkg]=0; fi
  fi
done

rm -rf "$GEN" "$GEN_TEST" "$BUILD/r-txt"; mkdir -p "$GEN" "$GEN_TEST" "$BUILD/r-txt"; rm -f "$APK"

aapt package -f -m --auto-add-overlay \
  --min-sdk-version 21 --target-sdk-version 29 \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -J "$GEN" \
  --output-text-symbols "$BUILD/r-txt" \
  -F "$APK"

# Library R classes (what AGP does): only the symbols each library declares in its own R.txt, with
# the final ids from the merged R.txt. (aapt v1 --extra-packages would instead copy the whole merged R
# into every library package: ~2.5 MB of source each, 120 MB here, +20 s of javac.)
gen_lib_r() {   # gen_lib_r <out-root> <package> <R.txt files...>
  local root="$1" pkg="$2"; shift 2
  local out="$root/${pkg//.//}/R.java"
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    FNR == NR { key = $2 " " $3; $1 = $2 = $3 = ""; sub(/^ +/, ""); val[key] = $0; isarr[key] = ($0 ~ /^\{/); next }
    { key = $2 " " $3
      if (!(key in val) || (key in seen)) next
      seen[key] = 1; t = $2
      if (!(t in types)) { types[t] = 1; order[++n] = t }
      if (isarr[key]) { v = val[key]; gsub(/[{}]/, "", v); body[t] = body[t] "    public static final int[] " $3 " = { " v " };\n" }
      else body[t] = body[t] "    public static final int " $3 " = " val[key] ";\n"
    }
    END {
      print "/* generated by tools/android-res.sh from R.txt; do not edit */"
      print "package " pkg ";\n\npublic final class R {\n  private R() {}"
      for (i = 1; i <= n; i++) { t = order[i]; printf "  public static final class %s {\n    private %s() {}\n%s  }\n", t, t, body[t] }
      print "}"
    }' "$BUILD/r-txt/R.txt" "$@" > "$out"
}
for pkg in "${!lib_rtxt[@]}"; do
  root="$GEN"; [ "${lib_test[$pkg]}" = 1 ] && root="$GEN_TEST"
  # shellcheck disable=SC2086
  gen_lib_r "$root" "$pkg" ${lib_rtxt[$pkg]}
done
echo "android-res: ${#MAIN_AARS[@]} main + $(( ${#ordered[@]} - ${#MAIN_AARS[@]} )) test-only AARs, $(( ${#res_args[@]} / 2 )) res dirs," \
     "app R + ${#lib_rtxt[@]} library R classes, $APK"

#!/usr/bin/env bash
# Links the app's resources with those of its AARs (aapt v1, Debian's aapt and android-framework-res):
# writes the R classes (the app's and one per AAR package) and the resource apk Robolectric loads.
#   usage: aapt.sh MANIFEST APP_RES OUT_DIR EXTRA_PACKAGES AAR_RES_DIR...
#   EXTRA_PACKAGES: packages that get the app's whole R class too (colon-separated)
#   AAR_RES_DIR: folders made by build/unpack-aars.sh (<aar>/res, <aar>/R.txt and <aar>/package per AAR)
# Output: OUT_DIR/r (R.java sources), OUT_DIR/resources.ap_, OUT_DIR/R.txt (all ids),
#   OUT_DIR/res (fixed copies of the AARs' res).
# aapt v1 and the framework it links against (Android 10) need these fixes, made on the copies:
#   <id name="x"/> becomes <item type="id" name="x"/>; folders for API 30 and newer are dropped;
#   android:lStar (not in that framework) becomes the local attr android_lStar (same R field names);
#   <attr format=".." name="android:x"/> loses its format (constraintlayout);
#   <macro> values (material) are written in where @macro/ names them, and the macros removed;
#   <dimen name="x">30%</dimen> (material) becomes <item name="x" type="dimen" format="fraction">30%</item>;
#   "@id/x" in layouts becomes "@+id/x" (aapt v1 takes no id that is defined further down).
set -euo pipefail
manifest=$1 app_res=$2 out=$3 extra=$4
shift 4
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

# Writes each <macro name="m">value</macro> of the folder in where @macro/m stands, then drops the macros.
expand_macros() {
  local folder=$1 script
  script=$(grep -rhoE '<macro name="[^"]+">[^<~&]*</macro>' "$folder" |
    sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#s~@macro/\1([^A-Za-z0-9_]|$)~\2\\1~g#') || return 0
  { grep -rl '@macro/' "$folder" || true; } | xargs -r sed -i -E -e "$script" -e "$script"
  { grep -rl '<macro name=' "$folder" || true; } | xargs -r sed -i '/<macro name=/d'
}

rm -rf "$out/res" "$out/r" "$out/resources.ap_"
mkdir -p "$out/res" "$out/r"

res_args=(-S "$app_res")
libs=()
for dir in "$@"; do
  [ -d "$dir" ] || continue
  for lib in "$dir"/*/; do
    lib=${lib%/}
    name=$(basename "$lib")
    [ -s "$lib/package" ] && [ -s "$lib/R.txt" ] && libs+=("$lib")
    [ -d "$lib/res" ] || continue
    [ -d "$out/res/$name" ] && continue  # each AAR's res once
    copy="$out/res/$name"
    cp -R "$lib/res" "$copy"
    for folder in "$copy"/*; do
      if [[ $(basename "$folder") =~ -v(3[0-9]|[4-9][0-9]|[1-9][0-9][0-9])$ ]]; then rm -rf "$folder"; fi
    done
    expand_macros "$copy"
    sed -i -E 's~<dimen name="([^"]+)">([0-9.]+%)</dimen>~<item name="\1" type="dimen" format="fraction">\2</item>~g' "$copy"/values*/*.xml 2>/dev/null || true
    { grep -rlE '<id name=|android:lStar|<attr format="[^"]*" name="android:' "$copy" || true; } | while read -r file; do
      sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' \
        -e 's#name="android:lStar"#name="android_lStar"#g' \
        -e 's#([[:space:]])android:lStar=#\1app:android_lStar=#g' \
        "$file"
      if grep -q 'app:android_lStar=' "$file" && ! grep -q 'xmlns:app=' "$file"; then
        sed -i -E '0,/xmlns:android="[^"]*"/s##& xmlns:app="http://schemas.android.com/apk/res-auto"#' "$file"
      fi
    done
    { grep -rl '"@id/' "$copy"/layout* 2>/dev/null || true; } | xargs -r sed -i 's#"@id/#"@+id/#g'
    res_args+=(-S "$copy")
  done
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" "${res_args[@]}" -I "$framework" \
  --extra-packages "$extra" -J "$out/r" -F "$out/resources.ap_" --output-text-symbols "$out"

# One R class per AAR package, holding the names in that AAR's R.txt with the ids linked above
# (what aapt's --extra-packages would give, less the other libraries' names: a small fraction of the size).
for lib in "${libs[@]}"; do
  package=$(cat "$lib/package")
  file="$out/r/${package//.//}/R.java"
  [ -f "$file" ] && continue
  mkdir -p "$(dirname "$file")"
  awk -v package="$package" -f "$(dirname "$0")/r-class.awk" "$out/R.txt" "$lib/R.txt" > "$file"
done
echo "aapt: $(( ${#res_args[@]} / 2 )) res folders, R classes for the app, $extra and ${#libs[@]} AAR packages"

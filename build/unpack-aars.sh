#!/usr/bin/env bash
# Unpacks the AARs that deps/ (or deps-test/) copied, since Maven puts no AAR on a class path.
#   usage: unpack-aars.sh AAR_DIR CLASSES_DIR RES_DIR
# - classes.jar and libs/*.jar of each AAR are unzipped into CLASSES_DIR, so the module's own jar
#   (or, within one reactor build, its target/classes) carries them; META-INF/services files are joined.
# - res/ goes to RES_DIR/<aar>/res, its R.txt (the resource names its code uses) to RES_DIR/<aar>/R.txt and
#   the AAR's package (from its AndroidManifest.xml) to RES_DIR/<aar>/package, for AARs with resources:
#   build/aapt.sh reads them.
# Skips the work when the same AARs (names and sizes) were unpacked before.
set -euo pipefail
aar_dir=$1 classes_dir=$2 res_dir=$3

mkdir -p "$aar_dir"
listing=$(cd "$aar_dir" && ls -l -- *.aar 2>/dev/null | awk '{print $5, $NF}' || true)
if [ -f "$res_dir/.unpacked" ] && [ "$(cat "$res_dir/.unpacked")" = "$listing" ] && [ -d "$classes_dir" ]; then
  echo "AARs already unpacked"
  exit 0
fi

# the module has no classes of its own: start both outputs afresh
rm -rf "$res_dir" "$classes_dir"
mkdir -p "$res_dir" "$classes_dir"
work=$(mktemp -d "${TMPDIR:-/tmp}/aars.XXXXXX")
trap 'rm -rf "$work"' EXIT

count=0
for aar in "$aar_dir"/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  rm -rf "$work/aar" "$work/classes"
  mkdir -p "$work/aar" "$work/classes"
  unzip -q -o "$aar" -d "$work/aar"
  for jar in "$work/aar/classes.jar" "$work/aar"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qq -o "$jar" -d "$work/classes"
  done
  # leave out signatures (they would not match the merged jar) and module descriptors
  rm -f "$work/classes"/META-INF/*.SF "$work/classes"/META-INF/*.RSA "$work/classes"/META-INF/*.DSA \
    "$work/classes"/META-INF/*.EC "$work/classes/META-INF/MANIFEST.MF"
  find "$work/classes" -name module-info.class -delete
  if [ -d "$work/classes/META-INF/services" ]; then
    mkdir -p "$classes_dir/META-INF/services"
    for service in "$work/classes/META-INF/services"/*; do
      target="$classes_dir/META-INF/services/$(basename "$service")"
      if [ -f "$target" ]; then
        { echo; cat "$service"; } >> "$target"
        rm "$service"
      fi
    done
  fi
  cp -R "$work/classes/." "$classes_dir/"

  if [ -s "$work/aar/R.txt" ] || [ -d "$work/aar/res" ]; then
    mkdir -p "$res_dir/$name"
    [ -d "$work/aar/res" ] && cp -R "$work/aar/res" "$res_dir/$name/res"
    [ -f "$work/aar/R.txt" ] && cp "$work/aar/R.txt" "$res_dir/$name/R.txt"
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/aar/AndroidManifest.xml" | head -n 1 > "$res_dir/$name/package"
  fi
  count=$((count + 1))
done

echo "$listing" > "$res_dir/.unpacked"
echo "Unpacked $count AARs into $classes_dir"

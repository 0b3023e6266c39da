#!/bin/bash
# Build step run by Maven (generate-sources): puts the classes of the AARs that Maven copied into
# target/aars on the class path, and runs Debian's aapt over the app's and the AARs' resources to
# make R.java (for the app and each library package) and the resource apk that Robolectric reads.
set -euo pipefail
target=$1
rdir=$2
work=$target/aar-unpacked
mkdir -p "$target/classes" "$target/test-classes" "$rdir" "$work"
res_args=()
packages=()
for aar in "$target"/aars/main/*.aar "$target"/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  case $aar in */aars/test/*) [ -d "$dir" ] && continue; out=$target/test-classes;; *) out=$target/classes;; esac
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
      unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$out"
    fi
    touch "$dir/.unpacked"
  fi
  [ "$out" = "$target/classes" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    case " ${packages[*]-} " in *" $package "*) ;; *) packages+=("$package");; esac
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$rdir" -F "$target/resources.ap_"

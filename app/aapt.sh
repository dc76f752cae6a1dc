#!/usr/bin/env bash
# Makes R.java for the app and for each library package that has resources, and the resource
# apk (resources.ap_) that Robolectric reads. Usage: aapt.sh REPO_ROOT AARS_DIR OUT_DIR
set -euo pipefail
root=$1 aars=$2 out=$3
mkdir -p "$out/r"
args=() packages=()
for d in "$aars"/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/r" -F "$out/resources.ap_"

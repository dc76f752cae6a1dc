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
# ViewIds and Styleables are the code's other names for R.id and R.styleable: copy each member
# of those two classes of the app's R as an alias.
r=$out/r/com/evvalio/tickets
mirror() { # class, source class in R
  { echo "package com.evvalio.tickets;"; echo "public final class $1 {"; echo "    private $1() {}"
    sed -n "/^    public static final class $2 {/,/^    }/{
      s/^ *public static final int\(\[\]\)\{0,1\} \([A-Za-z0-9_]*\) *=.*/    public static final int\1 \2 = R.$2.\2;/p}" "$r/R.java"
    echo "}"; } > "$r/$1.java"
}
mirror ViewIds id
mirror Styleables styleable

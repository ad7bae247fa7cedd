#!/usr/bin/env bash
# Compiles the app's resources (and the pull-to-refresh library's) with aapt into
# target/resources.ap_ for Robolectric. The committed R.java stays the app's R: a first pass lists
# the resources, public.xml then pins each of them to its id in R.java, and a second pass builds
# the apk with those ids. Only the library's R is taken from aapt's output.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
R=src/main/java/com/rd/ayd/R.java
rm -rf "$T/res-app" "$T/aapt-gen" "$T/generated-sources/ptr-r"
mkdir -p "$T/aapt-gen" "$T/generated-sources/ptr-r"
cp -r src/main/res "$T/res-app"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
pack() {
  aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" \
    -S "$T/res-app" -S "$T/ptr/res" --extra-packages com.handmark.pulltorefresh.library \
    "${assets[@]}" "$@"
}
pack -F "$T/pass1.ap_"
aapt dump resources "$T/pass1.ap_" | sed -n 's/.*resource 0x[0-9a-f]* com\.rd\.ayd:\([a-z]*\)\/\([A-Za-z0-9_.]*\):.*/\1 \2/p' | sort -u > "$T/res-names.txt"
awk '
  NR == FNR { want[$1 " " $2] = 1; next }
  /static final class/ { t = $5; next }
  /static final int [A-Za-z0-9_]*=0x/ {
    split($0, a, "int "); split(a[2], b, "="); n = b[1]; v = b[2]; sub(/;.*/, "", v)
    if ((t " " n) in want) {
      if (t == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", n
      printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", t, n, v
    }
  }
' "$T/res-names.txt" "$R" > "$T/public-lines.txt"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'; cat "$T/public-lines.txt"; echo '</resources>'; } > "$T/res-app/values/public.xml"
pack -F "$T/resources.ap_" -m -J "$T/aapt-gen"
cp -r "$T/aapt-gen/com" "$T/generated-sources/ptr-r/"
rm -rf "$T/generated-sources/ptr-r/com/rd"

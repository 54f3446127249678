#!/bin/sh
# usage: build/aidl.sh OUT_DIR
# Java for the project's own AIDL (src/main/aidl) and for the stand-in host interfaces (stubs/aidl).
set -e
out=$1; mkdir -p "$out"
for root in src/main/aidl stubs/aidl; do
  [ -d "$root" ] || continue
  find "$root" -name '*.aidl' | while read -r f; do
    grep -q '^parcelable' "$f" && continue
    # an interface whose Java is hand-written in src/main/java is declared only for imports
    j=${f#"$root"/}; [ -f "src/main/java/${j%.aidl}.java" ] && continue
    aidl -Isrc/main/aidl -Istubs/aidl -o"$out" "$f"
  done
done

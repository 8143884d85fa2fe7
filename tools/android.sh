#!/usr/bin/env bash
# Android build steps Maven lacks: unpack the AARs that Maven copied into target/aar (their classes go on
# the class path through target/classes), then make R and the resource apk with Debian's aapt.
# Usage: bash tools/android.sh BASEDIR TARGET FRAMEWORK_RES_APK
set -euo pipefail
base=$1; target=$2; framework=$3
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # aar-dir classes-dir
  local root=$1 out=$2 aar dir
  [ -d "$root" ] || return 0
  while IFS= read -r aar; do
    dir="${aar%.aar}"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -qq -o "$jar" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]  # 11: no META-INF to leave out
      done
    fi
  done < <(find "$root" -name '*.aar' | sort)
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

# Resource folders and packages of the AARs; the packages that have a hand-written R in the sources keep it.
res_args=(); packages=(com.lanrofen.common com.lanrofen.widget com.lanrofen.drm)
while IFS= read -r manifest; do
  dir=$(dirname "$manifest")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done < <(find "$target/aar" -name AndroidManifest.xml | sort)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | while read -r p; do
  [ -f "$base/src/main/java/${p//.//}/R.java" ] || echo "$p"; done | paste -sd:)

assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"

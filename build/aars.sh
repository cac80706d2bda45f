#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (their classes into target/classes or
# target/test-classes), then runs aapt once over the app's resources and those of every AAR and
# stand-in library: R for com.zennovel and each library package, and the resource APK for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
framework_res="$1"
target=target
res_dirs=(-S src/main/res)
packages=()

unpack() { # $1: app or test, $2: class output folder
    mkdir -p "$2"
    for aar in "$target/aars/$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aars/unpacked/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        if [ "$1" = app ]; then
            if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f | head -1)" ]; then
                res_dirs+=(-S "$dir/res")
            fi
            if [ -s "$dir/R.txt" ]; then
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
            fi
        fi
    done
}
unpack app "$target/classes"
unpack test "$target/test-classes"

# Stand-in libraries with resources: stubs/res/<package>/ holds the res of that package.
for dir in stubs/res/*/; do
    [ -d "$dir" ] || continue
    res_dirs+=(-S "${dir%/}")
    packages+=("$(basename "$dir")")
done

mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
    "${res_dirs[@]}" "${assets[@]}" ${extra:+--extra-packages "$extra"} \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

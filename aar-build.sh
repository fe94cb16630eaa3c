#!/bin/bash
# Build step run by Maven (generate-sources): unpacks every AAR dependency, puts its classes on the
# class paths (target/classes) and links the app's resources with the libraries' through Debian's aapt,
# which writes R for the app and for each library package, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" src/main/assets

# Libraries before their dependencies: with several -S folders the leftmost wins.
first="appcompat appcompat-resources play-services-base play-services-basement"
order="$first $(cd "$T/aar-files" && ls *.aar | sed 's/\.aar$//' | grep -vxF -f <(tr ' ' '\n' <<<"$first") | sort)"
res_args=() packages=()
for name in $order; do
    aar="$T/aar-files/$name.aar"
    [ -f "$aar" ] || continue
    dir="$T/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    # androidx.test:monitor goes to surefire's class path alone.
    [ "$name" = monitor ] && continue
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/*'; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 10 does not know <id name="x"/> in values files.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"

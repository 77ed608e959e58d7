#!/usr/bin/env bash
# Links src/main/res against the unpacked libraries' res without writing into target/: aapt's errors only.
cd "$(dirname "$0")/.." && exec bash build/aar.sh "$PWD/target" /usr/share/android-framework-res/framework-res.apk check

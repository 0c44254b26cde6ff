#!/usr/bin/env bash
# Installs the Debian packages that the build needs, where they are missing: aapt, Android's
# framework resources (aapt's -I) and unzip (build/resources.sh).
set -euo pipefail
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null \
    || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y aapt android-framework-res unzip
fi

#!/usr/bin/env bash
# Stand-in for the control panel server: serves this folder on the port of R.string.pageControlPanel.
cd "$(dirname "$0")" && exec python3 -m http.server 8642 --bind 127.0.0.1

#!/usr/bin/env bash
# Starts the app under Robolectric (its host here): a WebDAV server on this machine for the sync
# (rclone, when installed), then com.example.MainActivity through the launcher, which prints the
# screen's semantics tree and writes target/launch/screen.png.
#   build-support/start.sh                  plain start
#   build-support/start.sh --widget HABIT_ID   as the widget opens it to log a value
set -euo pipefail
cd "$(dirname "$0")/.."
args=()
if [ "${1:-}" = "--widget" ]; then
  args+=("-Dlaunch.action=com.example.widget.ACTION_WIDGET_ADD_VALUE" "-Dlaunch.habitId=${2:?habit id}")
fi
if command -v rclone >/dev/null; then
  dav=$(mktemp -d)
  rclone serve webdav "$dav" --addr 127.0.0.1:8765 --user habits --pass secret >"$dav.log" 2>&1 &
  trap 'kill $! 2>/dev/null' EXIT
  args+=("-Dlaunch.webdav.url=http://127.0.0.1:8765/" "-Dlaunch.webdav.user=habits" "-Dlaunch.webdav.password=secret")
fi
mvn -B -ntp -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dlaunch.args="${args[*]}" \
  -DtrimStackTrace=false -Dsurefire.useFile=false

#!/usr/bin/env bash
# Starts the app as a user would open it: the server stand-in (stubs/server) on a free local
# port, then the app under Robolectric against it (AppLauncher); the server stops at the end.
set -e
cd "$(dirname "$0")/.."
log=$(mktemp)
java stubs/server/MarketplaceServer.java 0 stubs/server/marketplace.properties > "$log" 2>&1 &
server=$!
trap 'kill $server; rm -f "$log"' EXIT
port=
for i in $(seq 150); do
  port=$(sed -n 's/.*listening on port \([0-9]*\).*/\1/p' "$log")
  [ -n "$port" ] && break
  sleep 0.2
done
[ -n "$port" ] || { cat "$log"; exit 1; }
mvn -B -q -Dstyle.color=never test -Dtest=AppLauncher -Dmarketplace.url="http://127.0.0.1:$port/"

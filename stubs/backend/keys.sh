#!/usr/bin/env bash
# Makes the backend stand-in's key and a trust store holding its certificate, for every host in
# stubs/hosts, once per build directory. Nothing of it is committed.
set -euo pipefail
cd "$(dirname "$0")/../.."
[ -f target/truststore.p12 ] && exit 0
mkdir -p target
san=$(awk '!/^#/ {for (i = 2; i <= NF; i++) printf "%sdns:%s", (i > 2 ? "," : ""), $i}' stubs/hosts)
keytool -genkeypair -noprompt -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend \
  -ext "SAN=$san" -keystore target/backend.p12 -storetype PKCS12 -storepass changeit
keytool -exportcert -alias backend -keystore target/backend.p12 -storepass changeit -file target/backend.cer
keytool -importcert -noprompt -alias backend -file target/backend.cer -keystore target/truststore.p12 \
  -storetype PKCS12 -storepass changeit

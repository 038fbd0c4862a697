#!/bin/bash
# Stands in for the vendors' TLS certificates: makes (at build time, when missing or older than
# stubs/hosts) a self-signed key for every host in stubs/hosts. StubServer answers HTTPS with it,
# and the test JVM trusts it (surefire's argLine: -Djavax.net.ssl.trustStore=<this file>).
# Usage: make-tls.sh <keystore file> <password>
set -e
store=$1; pass=$2
[ -f "$store" ] && [ "$store" -nt stubs/hosts ] && exit 0
rm -f "$store"; mkdir -p "$(dirname "$store")"
san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' stubs/hosts)
keytool -genkeypair -keystore "$store" -storetype PKCS12 -storepass "$pass" -keypass "$pass" -alias stubserver \
  -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubserver -ext "SAN=$san"

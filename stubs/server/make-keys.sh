#!/usr/bin/env bash
# Makes the stand-in's TLS key for the config and update servers' names (server.p12) and the trust
# store the app's JVM is given (trust.p12: the JDK's CA certificates plus the stand-in's certificate).
# Usage: make-keys.sh <out dir> <java home>
set -euo pipefail
out=$1
keytool=$2/bin/keytool
[ -f "$out/trust.p12" ] && exit 0
mkdir -p "$out"
"$keytool" -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
  -ext SAN=dns:www.app-config.example,dns:www.college-config.example,dns:updates.example \
  -keystore "$out/server.p12" -storetype PKCS12 -storepass standin
"$keytool" -exportcert -alias standin -keystore "$out/server.p12" -storepass standin -file "$out/server.cer"
"$keytool" -importkeystore -srckeystore "$2/lib/security/cacerts" -srcstorepass changeit \
  -destkeystore "$out/trust.p12" -deststoretype PKCS12 -deststorepass changeit -noprompt >/dev/null 2>&1
"$keytool" -importcert -noprompt -alias standin -file "$out/server.cer" -keystore "$out/trust.p12" -storepass changeit

#!/bin/sh
# Prepares what the stand-ins need at test and start time, never committed:
# the server's key pair and trust store, the hosts file that maps the app's host names to this machine
# (to the address given as argument, default 127.0.0.1), and an empty libiconv.so for
# QrCodeReaderActivity's System.loadLibrary("iconv").
set -e
mkdir -p target/stubs target/native
HOSTS="www.portal.example www.airports.example config.airports.example booking.example push.airport.example shop-catalog.example dutyfree.example store-feed.example share-assets.example openweathermap.org api.openweathermap.org maps.googleapis.com"
: > target/stubs/hosts
SAN=""
for h in $HOSTS; do
  echo "${1:-127.0.0.1} $h" >> target/stubs/hosts
  SAN="$SAN${SAN:+,}dns:$h"
done
if [ ! -f target/stubs/server.jks ]; then
  keytool -genkeypair -keystore target/stubs/server.jks -storepass changeit -keypass changeit \
    -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=www.portal.example" -ext "SAN=$SAN" >/dev/null 2>&1
fi
if [ ! -f target/native/libiconv.so ]; then
  echo 'void iconv_stand_in(void) {}' > target/native/iconv.c
  gcc -shared -fPIC -o target/native/libiconv.so target/native/iconv.c
fi

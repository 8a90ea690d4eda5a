#!/bin/sh
# Stand-in for the Arduino-style board on the serial port, not the real device: makes a raw
# pseudo-terminal without echo, linked at the path given (default /dev/ttyACM0). What the program
# writes appears on standard output; what is written to standard input reaches the program.
exec socat STDIO PTY,link="${1:-/dev/ttyACM0}",raw,echo=0

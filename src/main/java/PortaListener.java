/*
 * Listener that LettoreSeriale registers on the serial port: on each RXCHAR event it reads the
 * characters waiting (the event's value is their count) from the event's port and prints them.
 */
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;

public class PortaListener implements SerialPortEventListener {

    public PortaListener(LettoreSeriale lettore) {
    }

    @Override
    public void serialEvent(SerialPortEvent event) {
        if (event.isRXCHAR() && event.getEventValue() > 0) {
            try {
                System.out.print(event.getPort().readString(event.getEventValue()));
            } catch (SerialPortException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Opens a serial port at 9600 baud, 8 data bits, 1 stop bit and no parity, registers a listener
 * for incoming characters, then shows a Swing window whose two buttons write "1" or "0" to that
 * port. The buttons use the shared serialPort field, so avviaConnessione must assign it before
 * visform builds the window.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

import jssc.SerialPort;
import jssc.SerialPortException;

public class LettoreSeriale {

    private SerialPort serialPort;

    public void visform(){
        JFrame myFrame = new JFrame("Una semplice swing application");
        myFrame.setSize(800,900);
        myFrame.setLocation(50,50);
        myFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // With a null layout each button needs an explicit size and location, or it is not shown.
        myFrame.setLayout(null);
        myFrame.getContentPane().setBackground(Color.BLUE);


        JButton bottone1 = new JButton("Accendi LED");
        bottone1.setSize(200,30);
        bottone1.setLocation(50, 50);
        bottone1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Sends the single character "1". A write failure is only printed, so the
                    // click has no other effect.
                    serialPort.writeString("1");
                } catch (SerialPortException ee) {
                    ee.printStackTrace();
                }
            }
        });

        JButton bottone2 = new JButton("Spegni LED");
        bottone2.setSize(200,30);
        bottone2.setLocation(50, 100);
        bottone2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    serialPort.writeString("0");
                } catch (SerialPortException ee) {
                    ee.printStackTrace();
                }
            }
        });

        myFrame.add(bottone1);
        myFrame.add(bottone2);

        myFrame.setVisible(true);
    }


    public void avviaConnessione(String porta) {
        serialPort = new SerialPort(porta);
        try {
            serialPort.openPort();
            serialPort.setParams(SerialPort.BAUDRATE_9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
            serialPort.setEventsMask(SerialPort.MASK_RXCHAR); // ascolta dati
            serialPort.addEventListener(new PortaListener(this));

            // Runs only if opening and configuring the port succeeded; any SerialPortException
            // skips it, so no window appears.
            visform();

            System.out.println("Porta seriale aperta e in ascolto...");
        } catch (SerialPortException e) {
            e.printStackTrace();
        }
    }

    public void chiudiConnessione() {
        try {
            // The null check covers a call before avviaConnessione, and isOpened avoids closing a
            // port twice. The listener is removed before the port closes.
            if (serialPort != null && serialPort.isOpened()) {
                serialPort.removeEventListener();
                serialPort.closePort();
            }
        } catch (SerialPortException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        LettoreSeriale lettore = new LettoreSeriale();
        // The device path is fixed here. A different port needs this argument changed.
        lettore.avviaConnessione("/dev/ttyACM0");
        // Closes the port when the program ends: the window's close (EXIT_ON_CLOSE) or Ctrl-C.
        Runtime.getRuntime().addShutdownHook(new Thread(lettore::chiudiConnessione));
    }
}

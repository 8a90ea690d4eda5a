/*
 * Runs LettoreSeriale end to end against a shell script that the test starts with the port path,
 * reading what the program writes to the port from the script's standard output and feeding the
 * port through its standard input. Each test waits for that path to appear, then opens a
 * connection and checks the Swing window's buttons, the printed input, a missing port or port
 * release. Teardown closes the connection, kills the script and disposes every frame, so no window
 * is found by the next test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.io.*;
import java.nio.file.*;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/**
 * Every busy-wait and blocking read below has no limit of its own, so this bound is what ends a
 * test whose expected bytes never arrive.
 */
@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class LettoreSerialeTest {

    @TempDir
    Path cartella;
    Path porta;
    Process scheda;
    LettoreSeriale lettore = new LettoreSeriale();

    @BeforeEach
    void avviaScheda() throws Exception {
        porta = cartella.resolve("ttyTest");
        scheda = new ProcessBuilder("sh", "stubs/board-standin.sh", porta.toString()).start();
        // Without this wait the connection could be opened before the script has created the path.
        while (!Files.exists(porta)) {
            Thread.sleep(50);
        }
    }

    @AfterEach
    void chiudi() {
        lettore.chiudiConnessione();
        scheda.destroy();
        for (Frame f : Frame.getFrames()) {
            f.dispose();
        }
    }

    @Test
    void iBottoniScrivonoUnoEZeroSullaPorta() throws Exception {
        lettore.avviaConnessione(porta.toString());
        bottone("Accendi LED").doClick();
        assertEquals("1", new String(scheda.getInputStream().readNBytes(1)));
        bottone("Spegni LED").doClick();
        assertEquals("0", new String(scheda.getInputStream().readNBytes(1)));
    }

    @Test
    void senzaPortaNessunaFinestra() {
        lettore.avviaConnessione(cartella.resolve("assente").toString());
        assertFalse(finestra().findAny().isPresent());
    }

    @Test
    void iCaratteriDellaSchedaArrivanoInUscita() throws Exception {
        PrintStream originale = System.out;
        ByteArrayOutputStream uscita = new ByteArrayOutputStream();
        // Autoflush lets the listener's prints reach the buffer that the loop below polls.
        System.setOut(new PrintStream(uscita, true));
        lettore.avviaConnessione(porta.toString());
        scheda.getOutputStream().write("ciao LED\n".getBytes());
        scheda.getOutputStream().flush();
        while (!uscita.toString().contains("ciao LED")) {
            Thread.sleep(50);
        }
        System.setOut(originale);
    }

    @Test
    void chiudiConnessioneRilasciaLaPorta() throws Exception {
        // Closing a reader that never opened a port, and closing twice at the end, must not throw.
        new LettoreSeriale().chiudiConnessione();
        lettore.avviaConnessione(porta.toString());
        assertTrue(apertoSulTerminale());
        lettore.chiudiConnessione();
        assertFalse(apertoSulTerminale());
        lettore.chiudiConnessione();
    }

    private static Stream<Frame> finestra() {
        return Stream.of(Frame.getFrames())
                .filter(f -> f.isVisible() && f.getTitle().equals("Una semplice swing application"));
    }

    private static JButton bottone(String testo) {
        JFrame finestra = (JFrame) finestra().findFirst().get();
        // Casts every content-pane component, so this expects the pane to hold only buttons.
        return (JButton) Stream.of(finestra.getContentPane().getComponents())
                .filter(c -> ((JButton) c).getText().equals(testo)).findFirst().get();
    }

    // Whether this process holds a descriptor on the stand-in's terminal, as /proc lists it.
    private boolean apertoSulTerminale() throws IOException {
        String fd = new String(new ProcessBuilder("ls", "-l", "/proc/" + ProcessHandle.current().pid() + "/fd")
                .start().getInputStream().readAllBytes());
        // The trailing newline keeps a descriptor on /dev/pts/12 from matching a port at
        // /dev/pts/1.
        return fd.contains("-> " + porta.toRealPath() + "\n");
    }
}

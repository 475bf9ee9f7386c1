// A STAND-IN of the game's server, not the real one: one client socket of the in-memory test
// server in stubs/standin (see GameServer).
package standin;

import com.callenia.online.obj.Mess;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.Socket;

/** One client socket: the output stream is made (and its header flushed) at once, as the client expects. */
public class Conn {
    final GameServer server;
    final Socket socket;
    final ObjectOutputStream out;
    volatile Account acc;
    volatile int room;

    Conn(GameServer server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        out = new ObjectOutputStream(socket.getOutputStream());
        out.flush();
    }

    void send(Mess m) {
        synchronized (out) {
            try {
                out.reset(); // send the objects' current state, not back-references to earlier copies
                out.writeObject(m);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }
    }

    void close() {
        server.conns.remove(this);
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}

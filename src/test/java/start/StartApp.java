package start;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README, "Start"): launches the app under Robolectric against stubs/server, then plays the
 * steps of -Dsteps, separated by ';': "tap <id-name or text>", "type <id-name> <text>", "back",
 * "wait <seconds>", "open <ActivityClass> [key=value...]", "post <path> [key=value...]" (the other party's app acting
 * through the stand-in, e.g. /_control/porter/accept; "{id-name}" in a value is the text shown in that view). After the launch and after each step it prints the screen and saves
 * it as target/screens/NN-step.png. Not a test: its name keeps it out of normal runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @BeforeClass
    public static void startServer() {
        System.out.println("stub server: " + Host.serverUrl());
    }

    @Test
    public void start() throws Exception {
        Host.launch();
        show(0, "launch");
        String[] steps = System.getProperty("steps", "").split(";");
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i].trim();
            if (step.isEmpty())
                continue;
            String[] w = step.split("\\s+", 3);
            try {
                if (w[0].equals("tap"))
                    Host.tap(step.substring(3).trim());
                else if (w[0].equals("type"))
                    Host.type(w[1], w.length > 2 ? w[2] : "");
                else if (w[0].equals("back"))
                    Host.back();
                else if (w[0].equals("wait"))
                    Host.waitFor(Double.parseDouble(w[1]));
                else if (w[0].equals("open"))
                    Host.open(w[1], w.length > 2 ? w[2] : "");
                else if (w[0].equals("post")) { // the other party's app acting; {id-name}: the text shown there (e.g. an OTP)
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{(\\w+)}").matcher(w.length > 2 ? w[2] : "");
                    StringBuffer form = new StringBuffer();
                    while (m.find())
                        m.appendReplacement(form, ((android.widget.TextView) Host.find(m.group(1))).getText().toString());
                    m.appendTail(form);
                    System.out.println("post: " + Host.post(w[1], form.length() == 0 ? new String[0] : form.toString().split("=|\\s+(?=\\w+=)", -1)));
                } else
                    throw new IllegalArgumentException("unknown step (tap, type, back, wait, open, post): " + step);
            } finally {
                show(i + 1, step);
            }
        }
    }

    private static void show(int n, String step) throws Exception {
        String name = String.format("%02d-%s", n, step.replaceAll("[^A-Za-z0-9_.-]+", "_"));
        File png = new File("target/screens", name.substring(0, Math.min(60, name.length())) + ".png");
        Host.png(png);
        System.out.println("\n== " + n + ": " + step + "  (" + png + ")\n" + Host.screen());
    }
}

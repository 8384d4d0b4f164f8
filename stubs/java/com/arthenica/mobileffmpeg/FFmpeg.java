package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for mobile-ffmpeg's FFmpeg (not served by Maven): hands the command to Debian's
 * {@code ffmpeg} and returns its exit code, reporting its progress lines to {@link Config}'s callback.
 */
public class FFmpeg {

    private static final Pattern FRAME = Pattern.compile("frame=\\s*(\\d+)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");

    public static int execute(String command) {
        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.addAll(parseArguments(command));
        try {
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true)
                    .redirectInput(new File("/dev/null")).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher t = TIME.matcher(line);
                if (t.find() && Config.statisticsCallback != null) {
                    Matcher f = FRAME.matcher(line);
                    int frame = f.find() ? Integer.parseInt(f.group(1)) : 0;
                    int time = ((Integer.parseInt(t.group(1)) * 60 + Integer.parseInt(t.group(2))) * 60
                            + Integer.parseInt(t.group(3))) * 1000 + Integer.parseInt(t.group(4)) * 10;
                    Config.statisticsCallback.apply(new Statistics(frame, time));
                }
            }
            return process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /** Splits the command on spaces, keeping single- or double-quoted parts whole, as mobile-ffmpeg does. */
    static List<String> parseArguments(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        boolean inArg = false;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) quote = 0; else current.append(c);
            } else if (c == '\'' || c == '"') {
                quote = c;
                inArg = true;
            } else if (c == ' ') {
                if (inArg) args.add(current.toString());
                current.setLength(0);
                inArg = false;
            } else {
                current.append(c);
                inArg = true;
            }
        }
        if (inArg) args.add(current.toString());
        return args;
    }
}

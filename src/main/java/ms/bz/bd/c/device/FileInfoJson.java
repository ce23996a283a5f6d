/*
 * Gathers values from device files into one JSON string. One key-value file is parsed into a map
 * in which the first occurrence of a key wins, and three keys are looked up in it. Two other files
 * each give their first line, and one directory gives the count of entries whose names match a
 * pattern. Each path, key, separator and pattern comes from StringDecoder. Failures do not
 * propagate: helpers return -1, "" or decoded defaults, and a throw inside buildInfoJson keeps the
 * entries already put.
 */
package ms.bz.bd.c.device;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FileInfoJson {
    /**
     * Lookup keys and output keys are paired in buildInfoJson: keyFirst's value goes under
     * keyThird, keySecond's under keyFourth and keyThirdLookup's under keyFifth. The two first
     * lines go under keySixth and keySeventh, and the file count goes under keyEighth.
     */
    private final static String keyFirst = (String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{});
    private final static String keySecond = (String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{});
    private final static String keyThirdLookup = (String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{});
    private final static String keyThird = (String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{});
    private final static String keyFourth = (String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{});
    private final static String keyFifth = (String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{});
    private final static String keySixth = (String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{});
    private final static String keySeventh = (String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{});
    private final static String keyEighth = (String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{});

    /**
     * Tests only the bare file name, not the path. Pattern.matches needs the whole name to match,
     * and it recompiles the decoded regex on every call.
     */
    private final static FileFilter nameFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return Pattern.matches((String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{}), pathname.getName());
        }
    };

    /**
     * Returns how many entries in the decoded directory pass nameFilter. listFiles gives null for
     * a missing or unreadable directory, and reading length then throws, so the result stays -1.
     */
    private static int countMatchingFiles() {
        int os = -1;

        try {
            File dir = new File((String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{}));
            File[] files = dir.listFiles(nameFilter);
            os = files.length;
        } catch (Throwable e) {
        }

        return os;
    }

    /**
     * Each line is split into a key and a value, both trimmed; a read error ends parsing early but
     * keeps the pairs already collected.
     */
    private static HashMap<String, String> readKeyValueFile() {
        HashMap<String, String> map = new HashMap<>();

        FileReader fr = null;
        BufferedReader br = null;

        try {
            fr = new FileReader((String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{}));
            br = new BufferedReader(fr);
            while (true) {
                String line = br.readLine();
                if (null == line) {
                    break;
                }
                // Limit 2 splits only at the first separator match, so a value may contain the
                // separator again; e.g. "a S b S c" with separator S gives key "a" and value "b S
                // c".
                String[] headers = line.split((String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{}), 0x2);
                // A line without the separator yields a single element and is skipped.
                if (headers.length < 0x2) {
                    continue;
                }
                String key = headers[0].trim();
                String value = headers[1].trim();
                // Later lines that repeat a key are ignored, so the first value for a key wins.
                if (null == map.get(key)) {
                    map.put(key, value);
                }
            }
        } catch (Throwable e) {
        } finally {
            try {
                if (null != br) {
                    br.close();
                }
                if (null != fr) {
                    fr.close();
                }
            } catch (Throwable ef) {}
        }

        return map;
    }

    public static String buildInfoJson() {
        JSONObject json = new JSONObject();

        try {
            HashMap<String, String> infos = readKeyValueFile();

            int count = countMatchingFiles();
            // The count is -1 when the directory cannot be listed and 0 when nothing matches.
            json.put(keyEighth, count);

            String key = keyFirst;
            // lookupValue turns a missing key into "", so these entries are strings rather than
            // nulls.
            String firstValue = lookupValue(infos, key);
            json.put(keyThird, firstValue);

            key = keySecond;
            String secondValue = lookupValue(infos, key);
            json.put(keyFourth, secondValue);

            String firstFile = (String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{});
            // readFirstLine returns a decoded default for a missing or empty file, not null.
            firstFile = readFirstLine(firstFile);
            json.put(keySixth, firstFile);

            String secondFile = (String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{});
            secondFile = readFirstLine(secondFile);
            json.put(keySeventh, secondFile);

            key = keyThirdLookup;
            String thirdValue = lookupValue(infos, key);
            json.put(keyFifth, thirdValue);
        } catch (Throwable e) {
        }

        String content = json.toString();
        // A decoded fallback is used only when the serialized text is empty; otherwise the text is
        // trimmed.
        content = TextUtils.isEmpty(content) ? (String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{}) : (content.trim());

        return content;
    }

    /**
     * Returns the trimmed first line of a file. A missing file returns a decoded default at once,
     * and a read failure or empty file gets the decoded default at the end.
     */
    private static String readFirstLine(String filepath) {
        String os = null;

        FileReader fr = null;
        BufferedReader br = null;
        try {
            File file = new File(filepath);
            // The early return still runs the finally block, which finds both readers null.
            if (!file.exists()) {
                return (String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{});
            }

            fr = new FileReader(file);
            br = new BufferedReader(fr);
            os = br.readLine();
        } catch (Throwable e) {

        } finally {
            try {
                if (null != br) {
                    br.close();
                }
                if (null != fr) {
                    fr.close();
                }
            } catch (Throwable ef) {}
        }

        return (null == os) ? (String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{}) : (os.trim());
    }

    /**
     * Never returns null: a missing key gives "", and so does a null map, because get throws and
     * the catch clears value.
     */
    private static String lookupValue(HashMap<String, String> infos, String key) {
        String value = null;
        try {
            value = infos.get(key);
        } catch (Throwable e) {
            value = null;
        }

        return (null == value) ? "" : (value.trim());
    }
}

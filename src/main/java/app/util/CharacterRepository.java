/*
 * Lazily loads stroke data from an asset into a map on the first lookup and serves every later
 * lookup from memory. getInstance returns the shared instance. getCharacter is synchronized, so
 * the one-time load cannot run twice at the same time.
 */
package app.util;

import com.selrivia.aixuepinyin.application.DemoApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.selrivia.aixuepinyin.model.CharacterSvg;

/**
 * Stroke data of the characters in the textbook tables, read once from the asset characters.txt
 * (one line per character: the character, a space, its strokes as SVG path data).
 */
public class CharacterRepository {

    public static CharacterRepository instance;

    public Map<String, CharacterSvg> characters;

    public static synchronized CharacterRepository getInstance() {
        if (instance == null) {
            instance = new CharacterRepository();
        }
        return instance;
    }

    /**
     * Returns null for a character that has no stroke data.
     */
    public synchronized CharacterSvg getCharacter(String character) {
        // The map is created before reading. If the asset fails to open or read, the entries read
        // so far (possibly none) are kept, and later calls return null for the rest instead of
        // trying again.
        if (characters == null) {
            characters = new HashMap<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    DemoApplication.getInstance().getAssets().open("characters.txt"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    int space = line.indexOf(' ');
                    // Lines with no space, or with the space at index 0, are skipped, and a
                    // repeated character keeps its last line. Example: "X M0 0L1 1" maps "X" to
                    // the path data "M0 0L1 1".
                    if (space > 0) {
                        characters.put(line.substring(0, space), new CharacterSvg(line.substring(space + 1)));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return characters.get(character);
    }
}

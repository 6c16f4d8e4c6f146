package com.MT.xxxtrigger50xxx;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The plugin's texts, read from <dataFolder>/locale.yml. Keys missing there come from the jar's
 * locale.yml; a key missing from both is returned as it is. Callers fill in the %placeholders%.
 */
public class LocaleUtil {

	/**
	 * Null until loadLocale() runs. uiText() loads it on first use if it is still null.
	 */
	private static YamlConfiguration locale;

	/**
	 * (Re)reads the locale. MineMain copies locale.yml into the data folder before calling this.
	 */
	public static void loadLocale() {
		locale = YamlConfiguration.loadConfiguration(new File(MineMain.getPlugin().getDataFolder(), "locale.yml"));
		InputStream defaults = MineMain.getPlugin().getResource("locale.yml");
		if (defaults != null) {
			// With the jar copy set as defaults, a key missing from the data folder's file falls
			// back to the jar's text. UTF-8 is given explicitly so non-ASCII texts read the same
			// on every platform.
			locale.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
		}
	}

	/**
	 * A GUI text.
	 */
	public static String uiText(String key) {
		if (locale == null) {
			loadLocale();
		}
		String text = locale.getString(key);
		// A key found in neither file comes back as the key itself, so a missing text shows its
		// key.
		return text == null ? key : text;
	}

	/**
	 * A chat message.
	 */
	public static String messageText(String key) {
		return uiText(key);
	}
}

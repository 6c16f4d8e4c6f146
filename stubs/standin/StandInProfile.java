// Stand-in implementation of Bukkit's PlayerProfile (for running the plugin without a Minecraft server).
package standin;

import java.net.URL;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

/** A profile with an id, a name and a skin URL; equal by all three. */
public class StandInProfile implements PlayerProfile {

	private final UUID uniqueId;
	private final String name;
	private URL skin;

	public StandInProfile(UUID uniqueId, String name) {
		this.uniqueId = uniqueId;
		this.name = name;
	}

	@Override
	public PlayerTextures getTextures() {
		// Only a skin is kept, while Bukkit's PlayerTextures also hold a cape and a skin model.
		return new PlayerTextures() {

			@Override
			public boolean isEmpty() {
				return skin == null;
			}

			@Override
			public void clear() {
				skin = null;
			}

			@Override
			public URL getSkin() {
				return skin;
			}

			@Override
			public void setSkin(URL skinUrl) {
				skin = skinUrl;
			}
		};
	}

	@Override
	public void setTextures(PlayerTextures textures) {
		skin = textures == null ? null : textures.getSkin();
	}

	@Override
	public StandInProfile clone() {
		StandInProfile copy = new StandInProfile(uniqueId, name);
		copy.skin = skin;
		return copy;
	}

	/** Compares the skin by its text (URL.equals would resolve host names). */
	@Override
	public boolean equals(Object o) {
		return o instanceof StandInProfile p && Objects.equals(uniqueId, p.uniqueId) && Objects.equals(name, p.name)
				&& Objects.equals(Objects.toString(skin, null), Objects.toString(p.skin, null));
	}

	@Override
	public int hashCode() {
		return Objects.hash(uniqueId, name, Objects.toString(skin, null));
	}
}

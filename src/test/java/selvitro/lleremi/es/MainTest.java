package selvitro.lleremi.es;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

	/**
	 * JUnit gives each test a new empty directory, which the server uses as its plug-in folder;
	 * config points at the plug-in's config.yml inside it.
	 */
	@TempDir
	File folder;
	File config;
	ByteArrayOutputStream output = new ByteArrayOutputStream();
	Server server;

	@BeforeEach
	void start() throws Exception {
		config = new File(folder, "SelviTro/config.yml");
		// The constructor enables the plug-in at once, so calling start again acts as a restart
		// over the same folder.
		server = new Server(folder, new PrintStream(output, true));
	}

	String run(String... lines) {
		// Clearing first makes the returned text hold only what these lines printed, not what
		// earlier setup printed.
		output.reset();
		for (String line : lines) {
			server.run(line);
		}
		return output.toString();
	}

	void configure(String yaml) throws Exception {
		Files.writeString(config.toPath(), yaml);
		// The reload reply is printed here, and the next run clears it.
		run("tradexp reload");
	}

	@Test
	void enablingWritesDefaultConfigOnlyWhenThereIsNone() throws Exception {
		assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes()), Files.readString(config.toPath()));
		// A config already exists now, so the restart below must leave it as written.
		Files.writeString(config.toPath(), "VersionConfig: 3\n");
		start();
		assertEquals("VersionConfig: 3\n", Files.readString(config.toPath()));
	}

	@Test
	void disablingLogs() {
		server.stop();
		assertTrue(output.toString().contains("[SelviTro] The plugin has been successfully desactivated."));
	}

	@Test
	void operatorsAreWarnedOfAnOldOrUnreadableConfig() throws Exception {
		// With the default config an operator gets no warning.
		assertEquals("", run("join Olga 0 op"));
		for (int version = 1; version <= 3; version++) {
			configure("VersionConfig: " + version + "\n");
			assertTrue(run("join Olga 0 op").contains("very old \"config.yml\""));
		}
		configure("VersionConfig: 5\n");
		assertTrue(run("join Olga 0 op").contains("Failed to check the version"));
		// Bob is not an operator, so he sees nothing even though the config gives a version the
		// plug-in cannot read.
		assertEquals("", run("join Bob 0"));
	}

	@Test
	void payxpMovesLevelsWithTax() throws Exception {
		// Alice goes from 20 to 9 while Bob gets 10, so 11 levels leave her: the 15% tax on 10
		// comes to one level here.
		configure("Config:\n  taxe: 15\n");
		String out = run("join Alice 20 selvitro.tradexp", "join Bob 0", "Alice /payxp Bob 10");
		assertTrue(out.contains("[Bob] level 10\n[Bob] §aAlice has sent you 10 levels."));
		assertTrue(out.contains("[Alice] level 9\n[Alice] §aYou sent 10 levels to Bob and paid a tax of 15%."));
	}

	@Test
	void tradexpShowsCreditsReloadsAndHelps() throws Exception {
		assertEquals("§bSelviTro - Created by Quillmore\n", run("tradexp"));
		// No reload is sent yet, so the console reload below is what makes the edited message
		// appear.
		Files.writeString(config.toPath(), "Messages:\n  reloadmessage: Edited\n");
		assertEquals("Edited\n", run("tradexp reload"));
		// Bob lacks selvitro.reload and Ann has it.
		assertEquals("[Bob] §cYou do not have permission to do that.\n[Ann] Edited\n",
				run("join Bob 0", "join Ann 0 selvitro.reload", "Bob /tradexp reload", "Ann /tradexp reload"));
		assertTrue(run("tradexp help").contains("/tradexp reload - Reload the plugin."));
	}

	@Test
	void bypassAndOperatorsPayNoTax() {
		// Alice holds the bypass permission and Olga is an operator; both start at 10, send 10,
		// end at 0 and see no tax text.
		String out = run("join Alice 10 selvitro.tradexp selvitro.taxe.bypass", "join Olga 10 op", "join Bob 0",
				"Alice /payxp Bob 10", "Olga /payxp Bob 10");
		assertTrue(out.contains("[Alice] level 0\n[Alice] §aYou sent 10 levels to Bob.\n"));
		assertTrue(out.contains("[Olga] level 0\n[Olga] §aYou sent 10 levels to Bob.\n"));
	}

	@Test
	void levelsAndMinimumAreCheckedInOppositeOrders() throws Exception {
		configure("Config:\n  minimumtotransfer: 5\n");
		String noLevels = "§cYou do not have enough levels.";
		String minimum = "§cThe minimum amount to send is 5 levels.";
		// Alice and Carl both have 0 levels and Ann has 10, while 3 is below the minimum of 5.
		run("join Alice 0 selvitro.tradexp", "join Ann 10 selvitro.tradexp", "join Carl 0 op", "join Bob 0");
		// For a non-operator the level check comes first: Alice fails it before the minimum is
		// checked.
		assertEquals("[Alice] " + noLevels + "\n", run("Alice /payxp Bob 3"));
		assertEquals("[Ann] " + minimum + "\n", run("Ann /payxp Bob 3"));
		// For an operator the minimum comes first: Carl, with 0 levels, gets the minimum message
		// for 3 and only the level message for 5.
		assertEquals("[Carl] " + minimum + "\n", run("Carl /payxp Bob 3"));
		assertEquals("[Carl] " + noLevels + "\n", run("Carl /payxp Bob 5"));
	}

	@Test
	void payxpRejectsBadRequests() {
		run("join Alice 10 selvitro.tradexp", "join Bob 10");
		// Lower-case "alice" still counts as Alice herself, so names match regardless of case.
		assertEquals("[Alice] §cYou cannot send levels to yourself.\n", run("Alice /payxp alice 1"));
		assertEquals("[Alice] §cThat player is not online.\n", run("Alice /payxp Zed 1"));
		String help = "[Alice] §cUsage: /payxp <player> <amount>\n";
		// Each of the five requests is malformed and gets the usage line: a missing amount, an
		// extra argument, a non-number, a negative value, and 3000000000, which is above the int
		// limit of 2147483647.
		assertEquals(help.repeat(5), run("Alice /payxp Bob", "Alice /payxp Bob 1 2", "Alice /payxp Bob ten",
				"Alice /payxp Bob -1", "Alice /payxp Bob 3000000000"));
		// Bob has no selvitro.tradexp permission and is not an operator.
		assertEquals("[Bob] §cYou do not have permission to do that.\n", run("Bob /payxp Alice 1"));
	}

	@Test
	void transferLogFollowsReloadedConfig() throws Exception {
		run("join Alice 10 selvitro.tradexp", "join Bob 0");
		// The same session is kept, so only the reload can switch the console log on and then off
		// again.
		configure("Config:\n  consoleprinttransfer: true\n");
		assertTrue(run("Alice /payxp Bob 1").contains("[SelviTro] The player Alice has sent 1 levels to Bob."));
		configure("Config:\n  consoleprinttransfer: false\n");
		assertFalse(run("Alice /payxp Bob 1").contains("has sent 1 levels"));
	}
}

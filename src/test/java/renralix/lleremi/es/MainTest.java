/*
 * Each test enables the plug-in in a Server, feeds it console lines through run(), and then checks
 * what each sender received or what the RenraLix logger recorded. Update lookups go to a local
 * HTTP server that answers from the published map, so a test changes the remote version between
 * runs by editing that map. Calling start() before edit() makes the edit land after enabling,
 * where only the reload command sees it; otherwise each run() builds a new server.
 */
package renralix.lleremi.es;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import standin.UpdateApi;

/**
 * Runs the plug-in from target/classes in the server stand-in, with its update lookups sent to the
 * update API stand-in. Each run stops the server, which lets the lookups finish first.
 */
public class MainTest {
	/**
	 * Logged on start and sent to allowed senders when the published version is not VERSION, as
	 * the update tests check.
	 */
	private static final String UPDATE = "There is an update available for RenraLix.";
	private static final String VERSION = "1.0";
	private static final String DENIED = "chat: §cYou do not have permission to do that.";
	/**
	 * Server puts the n-th joiner at x = n - 1, so Steve, joining first, rings at x=0.0, and Alex
	 * hears it there too.
	 */
	private static final String RIGHT = "sound: BLOCK_BELL_RESONATE at Location[x=0.0, y=64.0, z=0.0] volume 0.2 pitch 1.5";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Mutable because tests put into it and clear it; the update server reads this same map on
	 * each request, so a change shows at the next lookup.
	 */
	private final Map<String, String> published = new HashMap<>(Map.of("96010", VERSION));
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Kept in a field because LogManager holds named loggers only weakly, and a collected logger
	 * would lose the handler.
	 */
	private final Logger logger = Logger.getLogger("RenraLix");
	private final Handler handler = new Handler() {
		public void publish(LogRecord record) {
			log.add(record.getMessage());
		}

		public void flush() {
		}

		public void close() {
		}
	};
	private HttpServer api;
	private Server server;
	private boolean started;

	@Before
	public void setUp() throws Exception {
		api = UpdateApi.start(0, published);
		// Set before every test, which also undoes the closed port that
		// aFailedLookupIsLoggedAndAnswersNothing leaves in the property.
		System.setProperty("renralix.updateurl", "http://127.0.0.1:" + api.getAddress().getPort());
		logger.addHandler(handler);
	}

	@After
	public void tearDown() {
		api.stop(0);
		logger.removeHandler(handler);
	}

	private Path config() {
		return folder.getRoot().toPath().resolve("RenraLix/config.yml");
	}

	// Replaces text in the plug-in's config.yml, or in the bundled one where none is written yet.
	private void edit(String from, String to) throws Exception {
		// Later edits in one test build on the written file, so changes add up: requirespermission
		// stays true through the messagepermission edit.
		Path file = Files.exists(config()) ? config() : Path.of("target/classes/config.yml");
		String text = Files.readString(file).replace(from, to);
		Files.createDirectories(config().getParent());
		Files.writeString(config(), text);
	}

	private void start() throws Exception {
		server = new Server(folder.getRoot(), new File("target/classes"));
		started = true;
	}

	// Runs the lines in the server that start() gave, or else in a new one.
	private void run(String... lines) throws Exception {
		if (!started) {
			start();
		}
		// Cleared so the next run() builds a new server, which enables the plug-in again with the
		// current file and published map.
		started = false;
		for (String line : lines) {
			server.run(line);
		}
		// Stopping waits for asynchronous lookups, so their replies and log lines are in place
		// before the caller asserts.
		server.stop();
	}

	/**
	 * Reads the server of the last run; an unknown player name gives null.
	 */
	private List<String> got(String name) {
		return name.equals("CONSOLE") ? server.getConsoleSender().received : server.getPlayer(name).received;
	}

	private String text(String name) {
		return String.join("\n", got(name));
	}

	@Test
	public void startWritesTheBundledConfigOnlyWhereNoneIsAndStopIsLogged() throws Exception {
		run();
		assertArrayEquals(Files.readAllBytes(Path.of("target/classes/config.yml")), Files.readAllBytes(config()));
		assertEquals(List.of("The plugin has been successfully activated.", "The plugin has been successfully desactivated."), log);
		edit("VersionConfig: 3", "VersionConfig: 2");
		run();
		assertTrue(Files.readString(config()).contains("VersionConfig: 2"));
	}

	@Test
	public void infoVersionAndInvalidArguments() throws Exception {
		run("renralix", "renralix version", "renralix ver", "renralix what");
		assertEquals(List.of("chat: §b ", "chat: §bRenraLix §3(Ver: 1.0) §7-§a Creatd by Sam Rivera", "chat: §b ",
				"chat: §bRenraLix §eversion 1.0", "chat: §bRenraLix §eversion 1.0",
				"chat: §cInvalid arguments. Use /renralix [reload|checkupdates|version]."), got("CONSOLE"));
	}

	@Test
	public void reloadReadsTheFileAgainForThoseAllowed() throws Exception {
		start();
		edit("RenraLix has been reloaded.", "Read again.");
		// Op holds every permission, Holder only renralix.reload and Steve none; each allowed
		// reload sends the edited message again.
		run("renralix reload", "join Op op", "join Holder renralix.reload", "join Steve",
				"as Op renralix reload", "as Holder renralix reload", "as Steve renralix reload");
		assertEquals(List.of("chat: §aRead again."), got("CONSOLE"));
		assertEquals(got("CONSOLE"), got("Op"));
		assertEquals(got("CONSOLE"), got("Holder"));
		assertEquals(List.of(DENIED), got("Steve"));
	}

	@Test
	public void reloadTurnsARingSwitchOff() throws Exception {
		start();
		edit("left_click_enable: true", "left_click_enable: false");
		run("renralix reload", "join Steve", "hold Steve BELL", "click Steve LEFT_CLICK_AIR");
		assertEquals(List.of(), got("Steve"));
	}

	@Test
	public void tabCompletesTheFirstWordOnly() throws Exception {
		// The trailing space makes split(" ", -1) end with an empty word, so the args are [""],
		// then ["reload", ""].
		run("join Steve", "tab Steve renralix ", "tab Steve renralix reload ");
		assertEquals(List.of("tab: [reload, checkupdates, version]", "tab: []"), got("Steve"));
	}

	@Test
	public void aBellRingsForAllOnlyWhenClickedInTheAir() throws Exception {
		// Steve's right click fires from both hands, yet each player gets RIGHT once; the block
		// click, spectator mode and stone give nothing.
		run("join Steve", "join Alex", "hold Steve BELL", "click Steve LEFT_CLICK_AIR", "click Steve RIGHT_CLICK_AIR",
				"click Steve LEFT_CLICK_BLOCK", "mode Steve SPECTATOR", "click Steve RIGHT_CLICK_AIR",
				"mode Steve SURVIVAL", "hold Steve STONE", "click Steve LEFT_CLICK_AIR");
		String left = "sound: BLOCK_BELL_USE at Location[x=0.0, y=64.0, z=0.0] volume 0.2 pitch 1.0";
		assertEquals(List.of(left, "title: §6Ding! |  | 10/30/10", "chat: §eYou rang the bell.",
				RIGHT, "chat: §eThe bell resonates.", "action_bar: §f§eDong!"), got("Steve"));
		assertEquals(List.of(left, RIGHT), got("Alex"));
	}

	@Test
	public void requiredPermissionDeniesWithTheMessageWhileItIsOn() throws Exception {
		edit("requirespermission: false", "requirespermission: true");
		// Only Steve holds renralix.use; Alex still hears Steve's bell, then gets DENIED for his
		// own click.
		run("join Steve renralix.use", "join Alex", "hold Steve BELL", "hold Alex BELL",
				"click Steve RIGHT_CLICK_AIR", "click Alex LEFT_CLICK_AIR");
		assertEquals(List.of(RIGHT, "chat: §eThe bell resonates.", "action_bar: §f§eDong!"), got("Steve"));
		assertEquals(List.of(RIGHT, DENIED), got("Alex"));
		edit("messagepermission: true", "messagepermission: false");
		run("join Alex", "hold Alex BELL", "click Alex LEFT_CLICK_AIR");
		assertEquals(List.of(), got("Alex"));
	}

	@Test
	public void startLogsAnUpdateOnlyWhenChecksAreOnAndTheVersionDiffers() throws Exception {
		run();
		assertFalse(log.contains(UPDATE));
		published.put("96010", "2.0");
		run();
		assertTrue(log.contains(UPDATE));
		log.clear();
		edit("checkupdates: true", "checkupdates: false");
		run();
		assertFalse(log.contains(UPDATE));
	}

	@Test
	public void checkUpdatesAnswersThoseAllowed() throws Exception {
		// Holder types checkupdate without the s, and the answer is the same as the console's.
		run("renralix checkupdates", "join Steve", "join Holder renralix.checkupdates",
				"as Steve renralix checkupdates", "as Holder renralix checkupdate");
		assertEquals(List.of("chat: §bRenraLix: §eNo updates found."), got("CONSOLE"));
		assertEquals(got("CONSOLE"), got("Holder"));
		assertEquals(List.of(DENIED), got("Steve"));
		published.put("96010", "2.0");
		run("renralix checkupdate");
		assertEquals(List.of("chat: §bRenraLix: §e" + UPDATE), got("CONSOLE"));
	}

	@Test
	public void joinTellsOpsAndHoldersOfUpdatesAndOfAnOldConfig() throws Exception {
		run("join Op op");
		assertEquals(List.of(), got("Op"));
		published.put("96010", "2.0");
		run("join Steve", "join Holder renralix.checkupdates");
		assertEquals(List.of(), got("Steve"));
		assertEquals(List.of("chat: §bRenraLix: §e" + UPDATE), got("Holder"));
		String now = "VersionConfig: 3";
		// A lower and a higher VersionConfig both count as old; each edit starts from the value
		// the previous one wrote, and the published 2.0 still brings UPDATE.
		for (String old : List.of("VersionConfig: 2", "VersionConfig: 4")) {
			edit(now, old);
			now = old;
			run("join Op op");
			assertTrue(text("Op").contains("very old \"config.yml\" file"));
			assertTrue(text("Op").contains(UPDATE));
		}
	}

	@Test
	public void aFailedLookupIsLoggedAndAnswersNothing() throws Exception {
		published.clear();
		run("renralix checkupdates");
		// The socket closes when the block ends, so nothing listens on its port and the connection
		// is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("renralix.updateurl", "http://127.0.0.1:" + closed.getLocalPort());
		}
		run("renralix checkupdates");
		// Two runs, each with one lookup on start and one for the command, give four failures.
		assertEquals(4, log.stream().filter(line -> line.startsWith("Unable to check for updates")).count());
		assertEquals(List.of(), got("CONSOLE"));
	}
}

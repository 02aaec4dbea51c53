/*
 * Tests for SearchEngine. Each test either captures what main or printResults prints by swapping
 * the standard streams, or writes small index files into a JUnit temporary folder and builds an
 * engine on it. Those files hold a URL on their first line and then word:count lines. The tests
 * check result order, percentage scores, URL decoding, query normalisation, page loading and the
 * cap on printed results.
 */
package search_engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

public class SearchEngineTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Lance <code>job</code> avec l'entrée standard <code>input</code> et retourne ce qu'il affiche
	 */
	private static String output(String input, ThrowingRunnable job) throws Throwable {
		// Keep the real streams so the finally block can put them back, even when the job throws;
		// otherwise later tests would read from and print into this buffer.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
		// Autoflush and UTF-8 make sure every printed line is in the buffer and decodes the same
		// way as at the return.
		System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
		try {
			job.run();
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return buffer.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Crée dans le dossier temporaire un fichier d'index fait des lignes données
	 */
	private Path index(String name, String... lines) throws Exception {
		return Files.write(folder.getRoot().toPath().resolve(name), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void oneShotSearchPrintsMatchingPagesBestFirst() throws Throwable {
		// Splitting on newlines gives one element per printed result, so three pages match.
		String[] lines = output("", () -> SearchEngine.main(new String[] {"Les", "chats", "noirs"})).split("\n");
		assertEquals(3, lines.length);
		assertTrue(lines[0].startsWith("https://fr.wikipedia.org/wiki/Chat_noir_(superstition) ("));
		assertTrue(lines[1].startsWith("https://fr.wikipedia.org/wiki/Chat ("));
		assertTrue(lines[2].startsWith("https://fr.wikipedia.org/wiki/Chien ("));
		// A query made only of small or blacklisted words prints nothing at all.
		assertEquals("", output("", () -> SearchEngine.main(new String[] {"les", "de", "la"})));
	}

	@Test
	public void interactiveSearchAnswersEachQueryUntilExit() throws Throwable {
		// The blank line is skipped, and reading stops at exit, so crêpes is never searched; the
		// check below shows that the same query does match when it comes before the end of input.
		String out = output("les chats noirs\n\nLes chiens courent\nexit\ncrêpes\n", () -> SearchEngine.main(new String[0]));
		assertTrue(out.contains("wiki/Chat_noir_(superstition) ("));
		assertTrue(out.contains("wiki/Marathon ("));
		assertFalse(out.contains("Crêpe"));
		assertTrue(output("crêpes\n", () -> SearchEngine.main(new String[0])).contains("Crêpe ("));
	}

	@Test
	public void queryIsNormalisedBeforeTheSearch() throws Exception {
		String query = "Les CHATTES noires, elles courent : chat-huant ! arc-en-ciel chat-";
		// Trace: "les" is dropped, CHATTES becomes chat, punctuation turns into spaces, and the
		// trailing "chat-" leaves a final space.
		assertEquals("chat noir courir chat huant arc en ciel chat ", SearchEngine.lemmatize(SearchEngine.removeWordsBlackList(
				SearchEngine.removeSpecialCharacters(SearchEngine.removeSmallWords(query.toLowerCase())))));
	}

	@Test
	public void resultsAreDecodedPercentagesByFallingScore() throws Exception {
		index("a", "https://ex.fr/a", "chien:1", "chat:1");
		index("b", "https://ex.fr/%C3%A9t%C3%A9", "chat:3");
		index("c", "https://ex.fr/c", "marathon:1");
		// Page b has only chat, so its cosine is 1, giving 100.0 %. Page a has chien:1 and chat:1,
		// so 1/√2 ≈ 0.7071, giving 70.71 %. Page c shares no word and is left out. The %C3%A9
		// escapes appear decoded as é.
		assertArrayEquals(new String[] {"https://ex.fr/été (100.0 %)", "https://ex.fr/a (70.71 %)"},
				new SearchEngine(folder.getRoot().toPath()).launchRequest("chat").stream().map(SearchResult::toString).toArray());
	}

	@Test
	public void everyIndexFileIsLoadedAndAtMost15ResultsPrinted() throws Throwable {
		Path page = null;
		for (int i = 0; i < 20; i++)
			page = index("page" + i, "https://ex.fr/" + i, "chat:" + (i + 1), "noir:1");
		// This line has no count, and the engine still reports 20 pages, so this file is not
		// counted.
		index("broken", "https://ex.fr/broken", "chat");
		SearchEngine engine = new SearchEngine(folder.getRoot().toPath());
		assertEquals(20, engine.getPagesNumber());
		IndexedPage fromFile = new IndexedPage(page);
		IndexedPage fromLines = new IndexedPage(Files.readAllLines(page).toArray(new String[0]));
		assertEquals(fromFile.getUrl(), fromLines.getUrl());
		// The same file read from disk or from its lines compares to itself at proximity 1.
		assertEquals(1.0, fromLines.proximity(fromFile), 1e-9);
		// All 20 pages contain chat, yet only 15 lines are printed.
		assertEquals(15, output("", () -> engine.printResults("chat")).split("\n").length);
	}
}

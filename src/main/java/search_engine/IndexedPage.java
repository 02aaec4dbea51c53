package search_engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

public class IndexedPage {
	private String url;
	private HashMap<String, Integer> words;
	
    /**
     * Constructeur de la classe IndexedPage à partir d'un tableau de chaine de caractères
     * @param lines le tableau de chaines de caractères
     */
	public IndexedPage(String[] lines) {
		url = lines[0];
		words = new HashMap<String, Integer>();
		for(int i = 1; i < lines.length; i ++) {
			// Each line after the URL must read word:count. A line without a colon or with a
			// non-numeric count throws, and a repeated word keeps its last count.
			words.put(lines[i].split(":")[0], Integer.parseInt(lines[i].split(":")[1]));
		}
	}

    /**
     * Constructeur de la classe IndexedPage à partir d'une chaine de caractères
     * @param text la chaine de caractères
     */
	public IndexedPage (String text) {
		words = new HashMap<String, Integer>();
		url = null;
		// Repeated spaces yield empty tokens that are counted like words. split drops trailing
		// ones, so a trailing space adds none.
		String[] tokens = text.split(" ");
		for(int i = 0; i < tokens.length; i ++) {
			if(words.containsKey(tokens[i]))
				words.put(tokens[i], words.get(tokens[i]) + 1);
			else
				words.put(tokens[i],1);
		}
	}
	
    /**
     * Constructeur de la classe IndexedPage à partir d'un chemin vers un fichier
     * @param path le chemin vers le fichier d'index
     */
	public IndexedPage(Path path) {
		words = new HashMap<String, Integer>();
		// Only I/O errors are caught, leaving whatever was read. A malformed line throws out of
		// the constructor.
		try (BufferedReader reader = Files.newBufferedReader(path)) {
			url = reader.readLine();
			String line = reader.readLine();
			while (line != null) {
				words.put(line.split(":")[0], Integer.parseInt(line.split(":")[1]));
				line = reader.readLine();
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Retourne l'url correspondant à la page indexée
     * @return l'url de l'index
     */
	public String getUrl() {
		return url;
	}
	
    /**
     * Retourne la norme de l'index
     * @return la norme de l'index
     */
	public double getNorm() {
		int sum = 0;
		for(String word: words.keySet())
			sum += words.get(word)*words.get(word);
		return Math.sqrt(sum);
	}
	
    /**
     * Retourne le nombres de fois au le mot<code>word</code> apparait dans le texte associé à l'index
     * @param word un mot
     * @return l'occurence du mot <code>word</code> dans le texte associé à l'index
     */
	public int getCount(String word) {
		if(words.containsKey(word))
			return words.get(word);
		return 0;
	}
	
    /**
     * Retourne le poids du mot <code>word</code> dans le texte associé à l'index
     * @param word le mot
     * @return le poids du mot <code>word</code> dans le texte associé à l'index
     */
	public double getPonderation(String word) {
		// The count is divided by the Euclidean norm, so counts 3 and 4 give 0.6 and 0.8. An
		// absent word returns 0 first, so an empty page never divides by zero.
		if(words.containsKey(word))
			return words.get(word)/this.getNorm();
		return 0;
	}
	
    /**
     * Retourne le degré de ressemblance entre l'index <code>this</code> et un autre index <code>page</code>
     * @param page l'autre index
     * @return le degré de ressemblance entre l'index <code>this</code> et un autre index <code>page</code>
     */
	public double proximity(IndexedPage page) {
		// This is cosine similarity summed over this page's words only, so words the other page
		// lacks add 0. Query {a:1} against {a:3, b:4} gives 0.6.
		double prox = 0;
		for(String word: words.keySet())
			prox += this.getPonderation(word)*page.getPonderation(word);
			
		return prox;
	}
	
	@Override
	public String toString() {
		return "IndexedPage [url=" + url + "]";
	}
}

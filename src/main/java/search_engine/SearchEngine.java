package search_engine;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class SearchEngine {
	private Path indexation_directory;
	private ArrayList<IndexedPage> pages;
	
	/**
	 * Point d'entrée pour le moteur de recherche
	 * 
	 * @param args un tableau de chaînes de charactères dont les éléments (s'ils existent) forment la requête
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		//Gestion du mode interactif
		System.setProperty("file.encoding", "UTF-8");
		// No argument starts the interactive loop, and otherwise all arguments form one query.
		// Both paths lowercase first, because blacklist and dictionary lookups are exact. They
		// drop short words before punctuation is stripped, so the l of l'an survives.
		switch(args.length) {
			
		//Dans le cas ou l'utilisateur demande le mode interactif (en donnant 0 argument au programme) chargement de ce mode
		case 0:
			try (Scanner sc = new Scanner(System.in)) {
				// The index is loaded once per session, while the blacklist and dictionary are
				// reread for every query.
				SearchEngine se = new SearchEngine(Paths.get("./resources/INDEX_FILES/"));
				while(true) {
					System.out.print("Veuillez saisir votre requete : (exit pour fermer) ");
					// End of input counts as exit, so nextLine is never called on an exhausted
					// stream.
					String tmp = sc.hasNextLine() ? sc.nextLine() : "exit";
					if(tmp.equals("exit"))
						break;
					else
						//APPEL AUX FONCTIONS UTILES POUR FORMATER LA REQUETE AVANT DE LANCER LA RECHERCHE (suppression des petits mots, blacklist et ponctuations, lemmatisation...)
						se.printResults(lemmatize(removeWordsBlackList(removeSpecialCharacters(removeSmallWords(tmp.toLowerCase())))));
				}
			}
			break;
			
			//Dans le cas ou l'utilisateur rentre une requete lors de l'exécution de la fonction main
			default:
			//Création des requetes, coversion en texte, suppression des mots courts et inutiles pour finir écriture des résultats
			 String req = lemmatize(removeWordsBlackList(removeSpecialCharacters(removeSmallWords(String.join(" ",args).toLowerCase()))));
			 SearchEngine s = new SearchEngine(Paths.get("./resources/INDEX_FILES/"));
			 s.printResults(req);
			 System.out.flush(); 
			 break;
		}	 
	}
	
    /**
     * Constructeur de SearchEngine, chargement de tous les fichiers d'index dans SearchEngine.pages
     * @param path chemin vers l'ensemble des fichiers d'index
     */
	public SearchEngine(Path path) {
		indexation_directory = path;
		pages = new ArrayList<>();
		// listFiles returns null when the path is not a readable directory, and this loop then
		// throws. A file that fails to parse is reported and skipped.
		for(File f: indexation_directory.toFile().listFiles()) {
			try {
				pages.add(new IndexedPage(f.toPath()));
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	* Retourne la page d'index numéro "index"
	* @param index
	* 			L'index de la page a trouvé
	*/
	public IndexedPage getPage(int index) {
		return pages.get(index);
	}
	
    /**
     * Retourne le nombre de pages contenues dans l'ensemble des fichiers d'index lors de la création de l'instance de SearchEngine
     * @return le nombre de pages contenues dans l'ensemble des fichiers d'index
     */
	public int getPagesNumber() {
		return pages.size();
	}
	
    /**
     * Lance une recherche sur les fichiers indexés précédement. 
     * En fonction de la requete et des fichiers d'index un degré de proximité est attribué à chaque page,
     * les résultats sont ensuite ordonnés et retournés en format facilement manipulable.
 	 * @param request la requete
 	 * @return les résultats de la recherche
     */
	public ArrayList<SearchResult> launchRequest(String request){
		HashMap<String,Double> m = new HashMap<String,Double>();
		IndexedPage query = new IndexedPage(request);
		//Chaque page est lue de manière à calculer sa similarité avec la requete demandée
		for(int i=0; i < this.getPagesNumber(); i++) {
			// Only pages with positive similarity are kept, scored as a percentage. Keys are
			// decoded URLs, so pages decoding to the same URL keep only the later score.
			if(query.proximity(this.getPage(i))>0)
				m.put(URLDecoder.decode(this.getPage(i).getUrl(), StandardCharsets.UTF_8),query.proximity(this.getPage(i))*100);
		}
		//Tri décroissant en fonction de la similarité des page
		List<Map.Entry<String,Double>> lst = new ArrayList<Map.Entry<String,Double>>(m.entrySet());
		// Equal scores keep the unspecified HashMap order.
		lst.sort(Map.Entry.comparingByValue(Comparator.reverseOrder()));
		Map<String,Double> hm = new LinkedHashMap<String,Double>();
		for(Map.Entry<String, Double> entry: lst) {
		    hm.put(entry.getKey(), entry.getValue());
		}
		 
		//Mise en forme des résultats pour une lecture facilité par l'utilisateur
		ArrayList<SearchResult> res = new ArrayList<SearchResult>();
		for(Map.Entry p: hm.entrySet())
			res.add(new SearchResult((String) p.getKey(),(double) p.getValue()));
		return res;
	}
	
    /**
     * Fonction sortie console pour présenter les résultats
     * En fonction du nombre de résultats s'il y en a plus de 15 alors les 15 premiers résultats sont affichés
	 * @param request la requete
     */
	public void printResults(String request) {
	    ArrayList<SearchResult> res = this.launchRequest(request);
	    if(res.size()<15) {
	    	//On affiche tous les sites si < 15
	    	for(SearchResult site : res)
	  		  	System.out.println(site);
	    } else {
	    	//Sinon on affiche 15 résultats
	    	for(int i=0; i<15;i++)
	    		System.out.println(res.get(i));
	    }
	}
	
	/**
	 * Retourne le contenu d'un fichier en tant que String
	 * 
	 * @param path le chemin vers le fichier
	 * @return le contenu du fichier
	 * @throws Exception
	 */
	public static String read(String path) throws Exception {
		String tmp = "";
		File f = new File(path);
		Scanner sc = new Scanner(f);
			while (sc.hasNextLine()) {
				tmp = tmp + sc.nextLine() + " ";
			}
		sc.close();
		return tmp;
	}
	
	/**
	 * Retourne la chaine de caractères donnée en paramètre sans ponctuations, avec ses mots séparés par un espace
	 * 
	 * @param value
	 * @return la chaine de caractères donnée en paramètre sans ponctuation
	 * @throws IOException
	 */
	public static String removeSpecialCharacters(String value) throws IOException {
		String tmp = "";
		for(int i = 0; i < value.length(); i ++) {
			// Quotes, including the typographic apostrophe, become spaces so elided words split.
			// Letters of any script, spaces and hyphens are kept, and digits and other characters
			// are dropped.
			if(value.charAt(i) == '\'' || value.charAt(i) == '"' || value.charAt(i) == '’')
				tmp += " ";
			else if(Character.isLetter(value.charAt(i)) || value.charAt(i) == ' ' || value.charAt(i) == '-')
				tmp += value.charAt(i);
		}
		return tmp;
	}
	
	/**
	 * Retourne la chaine de caractères donnée en paramètre sans les mots de la blackList donnée dans "resources/blacklist.txt"
	 * 
	 * @param value
	 * @return la chaine de caractères donnée en paramètre sans les mots de la blackList donnée dans "resources/blacklist.txt"
	 * @throws Exception
	 */
	public static String removeWordsBlackList(String value) throws Exception {
		// The blacklist is stripped like queries and compared exactly, so entries must be
		// lowercase to match.
		String[] blackList = removeSpecialCharacters(read("./resources/blacklist.txt")).split(" "); 
		String[] list = value.split(" ");
		String tmp = "";
		for(int i = 0; i < list.length; i++) {
			if(!Arrays.asList(blackList).contains(list[i]))
				tmp +=list[i] + " ";
		}
		return tmp;
	}
	
	/**
	 * Retourne la chaine de caractères donnée en paramètre sans les mots de moins de 3 lettres
	 * 
	 * @param value
	 * @return la chaine de caractères donnée en paramètre sans les mots de moins de 3 lettres
	 */
	public static String removeSmallWords(String value) {
		String[] list = value.split(" ");
		String tmp = "";
		 for(int i = 0; i < list.length; i++) {
			 // Words of three or more characters are kept, which also drops empty tokens left by
			 // repeated spaces.
			 if (list[i].length() > 2)
				 tmp += list[i] + " ";
		 }
		 
		return tmp;
	}
	
	/**
	 * Lemmatise la chaine de caractères donnée en paramètre
	 * 
	 * @param value
	 * @return la chaine de caractères lemmatisée
	 * @throws Exception
	 */
	public static String lemmatize(String value) throws Exception {
		String path = "./resources/dictiofr.txt";
		Map<String, String> dictionary = new HashMap<String, String>();
		// Each line must be form:lemma. A line without a colon throws, and a repeated form keeps
		// its last lemma.
		for (String line: Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
			String[] temp = line.split(":");
			dictionary.put(temp[0], temp[1]);
		}
		String[] words = value.split(" ");
		String tmp = "";
		for (int i = 0; i < words.length; i ++) {
			String lemmed = dictionary.get(words[i]);
			if (lemmed != null) {
				tmp += lemmed + " ";
			} else if (words[i].contains("-")){
				String[] words2 = words[i].split("-");
				tmp += String.join(" ", words2) + " ";
			} else {
				tmp += words[i] + " ";
			}
		}
		return tmp;
	}
}

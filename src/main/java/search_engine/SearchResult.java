package search_engine;

public class SearchResult {
	private String url;
	private double score;

    /**
     * Constructeur de la classe SearchResult
     * @param url l'url de la page trouvée
     * @param score le degré de ressemblance entre la page et la requete, en pourcentage
     */
	public SearchResult(String url, double score) {
		this.url = url;
		this.score = score;
	}

	@Override
	public String toString() {
		// Rounds the percentage to two decimals, so a score of 70.7107 prints as 70.71.
		return url + " (" + Math.round(score * 100) / 100.0 + " %)";
	}
}

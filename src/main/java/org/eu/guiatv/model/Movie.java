/*
 * Plain holder of a movie's text fields, including an image name and optional trailer and movie
 * urls. Unlike the other model classes here it does not implement Serializable. The six-argument
 * constructor delegates to the eight-argument one, so every object is filled through a single
 * path.
 */
package org.eu.guiatv.model;

public class Movie {

	private String name;
	private String description;
	private String imageName;
	private String category;
	/**
	 * Year and minimum age are kept as strings and never checked or converted.
	 */
	private String year;
	private String minAge;
	private String trailerUrl;
	private String movieUrl;
	
	/**
	 * Leaves trailerUrl and movieUrl null until their setters run.
	 */
	public Movie(String name, String description, String image, String category, String year, String minAge) {
		this(name, description,image, category, year, minAge, null, null);
	}
	
	public Movie(String name, String description, String image, String category, String year, 
			String minAge, String trailerUrl, String movieUrl) {
		this.name=name;
		this.description=description;
		// The constructor parameter image is stored as imageName.
		this.imageName=image;
		this.category=category;
		this.year=year;
		this.minAge=minAge;
		this.trailerUrl = trailerUrl;
		this.movieUrl = movieUrl;
	}
	
	public void setCategory(String category) {
		this.category=category;
	}
	
	public String getCategory() {
		return this.category;
	}
	
	public void setImageName(String image) {
		this.imageName=image;
	}

	public String getImageName() {
		return this.imageName;
	}
	
	public void setDescription(String description) {
		this.description = description;	
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public void setName(String name) {
		this.name=name;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setMinAge(String minAge) {
		this.minAge =minAge;
	}
	
	public String getMinAge() {
		return this.minAge;
	}
	
	public void setYear(String year) {
		this.year=year;
	}
	
	public String getYear() {
		return this.year;
	}
	
	public void setTrailerUrl(String trailerUrl) {
		this.trailerUrl = trailerUrl;
	}
	
	public String getTrailerUrl() {
		return this.trailerUrl;
	}
	
	public void setMovieUrl(String movieUrl) {
		this.movieUrl = movieUrl;
	}
	
	public String getMovieUrl() {
		return this.movieUrl;
	}
}

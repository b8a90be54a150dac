mod 5 data
mod 5 data
mod 5 data
mod 5 data
mod 5 data

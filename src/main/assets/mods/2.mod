mod 2 data
mod 2 data
